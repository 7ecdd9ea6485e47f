/*
 * Builds a configurable order-entry screen. At creation it loads per-field Campos settings for
 * document code param1. Three swipeable pages then take field rows out of one inflated template
 * and place each row on the page that its frame number names. Picker dialogs fill the shared
 * header cabecera_pedido and the single detail line in data_movdet, while plain text fields are
 * read only when send is pressed. Sending checks required fields in a fixed order and stops at the
 * first blank one. It then copies widget text into header and detail, and SaveDoc stamps dates,
 * number and location, stores the document and may open a printable preview.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.formatoOS;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.io.File;
import java.io.FileWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Activity holding all state for one document being entered. Each field is kept as an EditText, an
 * optional search Button, a label, a row layout and its Campos setting, and any of these stays
 * null when the configuration omits or hides that field.
 */
public class PedidosActivityFragments extends BaseActivity {

    /**
     * Holds the extras of the most recent onCreate; being static, it is shared by every instance
     * of this activity.
     */
    public static Bundle bundle;
    /**
     * param1 is the document code, upper-cased in onCreate, used in every configuration lookup and
     * stored as the header CodDoc. param2 becomes each detail line's CodSubAlm and the article
     * search filter.
     */
    private String param1, param2, param3, sTitulo = "";
    /**
     * Cached page views: each is inflated and filled once in instantiateItem and then reused, so
     * typed text survives when the pager detaches and later reattaches a page.
     */
    private ScrollView page1, page2, page3;
    /**
     * Target containers inside the three pages. Build methods add rows to container_02 for frame
     * 8, to container_03 for frame 9 and to container_01 for any other frame.
     */
    private LinearLayout container_01, container_02, container_03;
    /**
     * Inflated only when page 0 is first built, and used as a source of field rows that build
     * methods detach and move into page containers, so it must exist before pages 1 and 2 are
     * built.
     */
    private LinearLayout template;
    /**
     * Document configuration for scope "E1" and param1; onCreate asks the activity to finish when
     * it is missing, and SaveDoc hands it to the DAO.
     */
    private CfgDoc00 cfgDoc00;

    /**
     * Tab title settings: MainPageAdapter shows each one's etiquette, or an empty title when the
     * setting is absent.
     */
    private Campos TabOtr01 = null, TabOtr02 = null, TabOtr03 = null;
    /**
     * Optional currency setting; when present, its valor replaces the default "MN" in SaveDoc.
     */
    private Campos cmpxTipMon = null;


    /**
     * Article field: the widget only shows the chosen description, while the article itself is
     * held in data_movdet.
     */
    private EditText desart;
    private Button Bsqdesart;

    private TextView lbl_desart;
    private RelativeLayout rl_desart;
    /**
     * When present and visual, a successful save opens the printable preview.
     */
    private Campos cmpVisPreApk = null;
    /**
     * Its etiquette names the missing field in the first send check; when it is null, a fixed
     * label is used instead.
     */
    private Campos cmpDesArt = null;


    private EditText cantot;

    private TextView lbl_cantot;
    private RelativeLayout rl_cantot;
    private Campos cmpCanTot = null;


    private EditText codane03;
    private Button Bsqcodane03;

    private TextView lbl_codane03;
    private RelativeLayout rl_codane03;
    private Campos cmpCodAne03 = null;


    private EditText cantot01;

    private TextView lbl_cantot01;
    private RelativeLayout rl_cantot01;
    private Campos cmpCanTot01 = null;


    private EditText v04;
    private Button Bsqv04;

    private TextView lbl_v04;
    private RelativeLayout rl_v04;
    private Campos cmpv04 = null;


    private EditText codane04;
    private Button Bsqcodane04;

    private TextView lbl_codane04;
    private RelativeLayout rl_codane04;
    private Campos cmpCodAne04 = null;


    private EditText refint02;
    private Button Bsqrefint02;

    private TextView lbl_refint02;
    private RelativeLayout rl_refint02;
    private Campos cmpRefint02 = null;


    private EditText v01;
    private Button Bsqv01;

    private TextView lbl_v01;
    private RelativeLayout rl_v01;
    private Campos cmpv01 = null;


    private EditText v02;
    private Button Bsqv02;

    private TextView lbl_v02;
    private RelativeLayout rl_v02;
    private Campos cmpv02 = null;


    private EditText nument01;

    private TextView lbl_nument01;
    private RelativeLayout rl_nument01;
    private Campos cmpNumEnt01 = null;


    private EditText canest;

    private TextView lbl_canest;
    private RelativeLayout rl_canest;
    private Campos cmpCanEst = null;


    private EditText canrea;

    private TextView lbl_canrea;
    private RelativeLayout rl_canrea;
    private Campos cmpCanRea = null;


    private EditText peso;

    private TextView lbl_peso;
    private RelativeLayout rl_peso;
    private Campos cmpPeso = null;


    private EditText v03;
    private Button Bsqv03;

    private TextView lbl_v03;
    private RelativeLayout rl_v03;
    private Campos cmpv03 = null;


    private EditText refint;

    private TextView lbl_refint;
    private RelativeLayout rl_refint;
    private Campos cmpRefint = null;


    private EditText ancho;

    private TextView lbl_ancho;
    private RelativeLayout rl_ancho;
    private Campos cmpAncho = null;


    private EditText largo;

    private TextView lbl_largo;
    private RelativeLayout rl_largo;
    private Campos cmpLargo = null;


    private EditText profundi;

    private TextView lbl_profundi;
    private RelativeLayout rl_profundi;
    private Campos cmpProfundi = null;


    private EditText numrea;

    private TextView lbl_numrea;
    private RelativeLayout rl_numrea;
    private Campos cmpNumRea = null;


    private EditText pestot;

    private TextView lbl_pestot;
    private RelativeLayout rl_pestot;
    private Campos cmpPesTot = null;


    private EditText commem;

    private TextView lbl_commem;
    private RelativeLayout rl_commem;
    private Campos cmpCommem = null;


    private EditText lugrec;

    private TextView lbl_lugrec;
    private RelativeLayout rl_lugrec;
    private Campos cmpLugRec = null;


    private EditText lugent;

    private TextView lbl_lugent;
    private RelativeLayout rl_lugent;
    private Campos cmpLugEnt = null;


    /**
     * Current article search results. Dialog row positions map directly to indexes here, because
     * rows are added in the same order as the list.
     */
    private List<Articulos> live_codart = new ArrayList<>();
    /**
     * Results of the first anexo picker, indexed the same way as that dialog's rows.
     */
    private List<Anexos> live_codane03 = new ArrayList<>();

    /**
     * Results of the second anexo picker, indexed the same way as that dialog's rows.
     */
    private List<Anexos> live_codane04 = new ArrayList<>();

    /**
     * Options of whichever V01 to V04 picker is open. The four pickers share this one list, which
     * is cleared before each search and after each pick.
     */
    private ArrayList<Maetabdet> data_adi = new ArrayList<>();

    /**
     * Header being built: picker selections write codes here at once, text fields are copied in on
     * send, and SaveDoc fills the remaining values.
     */
    private MovCab cabecera_pedido = new MovCab();
    /**
     * Detail lines. The article picker always replaces the contents with exactly one line, so
     * index 0 is the line that text fields write to on send.
     */
    private ArrayList<MovDet> data_movdet = new ArrayList<>();
    private TextView title;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button cancelar;
    private Button enviar;
    /**
     * Display rows for the open search dialog, rebuilt on every search and shared by all pickers.
     */
    private List<RowItem> rowItems = new ArrayList<>();
    /**
     * Related document code, number and event from the intent. SaveDoc stores the first two as
     * TipTr1 and NumRf1 and passes all three to the DAO, and searchV04 uses the event to find its
     * option lists.
     */
    private String sCodDocRel;
    private String sNumDocRel;
    private String sEventoRel;

    /**
     * Reads the launch parameters, loads field settings, builds the pager and wires the cancel and
     * send buttons; the field settings must be loaded before the pager builds any page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // All launch parameters come from the extras; without extras cfgDoc00 stays null and the
        // activity is asked to finish.
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            sTitulo = extras.getString("TITU_TRANSACCION");
            sCodDocRel = extras.getString("CODDOC_REL");
            sNumDocRel = extras.getString("NUMDOC_REL");
            sEventoRel = extras.getString("EVENTO_REL");
            // The lookup always receives the upper-cased code, whatever case the intent used.
            cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param1);
        }
        // finish() only asks for the activity to close; execution carries on through the rest of
        // onCreate, so the layout and field lookups below still run.
        if (cfgDoc00 == null) {
            Toast.makeText(this, "No se encontró la configuración del documento " + param1, Toast.LENGTH_SHORT).show();
            finish();
        }
        // Must run before setupViewPager, because page building reads the Campos fields loaded
        // here to decide which rows to show and where.
        leerCampos();
        setContentView(R.layout.activity_pedidos_fragments);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        Intent in = getIntent();
        // Publishes the launch extras through the static bundle field.
        bundle = in.getExtras();
        title = findViewById(R.id.toolbar_title);
        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        // Tab titles are taken from MainPageAdapter.getPageTitle, which uses the TabOtr
        // etiquettes.
        tabLayout.setupWithViewPager(viewPager);
        // The toolbar shows a static value from another activity, not sTitulo.
        title.setText(TabDocListOfflineActivity.selectedButton);
        // Setting the adapter lets the pager create its pages, which runs buildpage01 and fills
        // the containers.
        setupViewPager(viewPager);
        cancelar = findViewById(R.id.cancelar);
        enviar = findViewById(R.id.enviar);
        // Cancel closes the screen without saving; the partly built header and detail are
        // discarded with the activity.
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Send validates in a fixed order and returns at the first failure, showing one alert for
        // that field only. If every check passes, it copies widget text into the header and detail
        // and calls SaveDoc.
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isValid = true;
                // An article must be chosen first, because every later write to data_movdet.get(0)
                // depends on the single line that the article picker creates.
                if (data_movdet.size() == 0) {
                    // Without a DESART setting the alert uses a fixed label; otherwise it uses the
                    // configured etiquette.
                    if (cmpDesArt == null) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar 'Tipo de mezcla'");
                        isValid = false;
                        return;
                    } else {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpDesArt.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                // A text-field check fails only when three things hold: the widget was built
                // (configured, visual and on a page already created), its text is blank after
                // null2blank, and checkReq says the field is required. For example, an empty
                // cantot with a required setting stops here, while an empty one with an optional
                // setting passes.
                if (cantot != null && (BOUtil.null2blank(cantot.getText().toString())).length() == 0) {
                    if (checkReq(cmpCanTot)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpCanTot.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                // Picker fields are checked on the header value, not on the widget, so a required
                // picker setting blocks sending even when its widget was never built.
                if ((BOUtil.null2blank(cabecera_pedido.getCodAne03())).length() == 0) {
                    if (checkReq(cmpCodAne03)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpCodAne03.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (cantot01 != null && (BOUtil.null2blank(cantot01.getText().toString())).length() == 0) {
                    if (checkReq(cmpCanTot01)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpCanTot01.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if ((BOUtil.null2blank(cabecera_pedido.getV04())).length() == 0) {
                    if (checkReq(cmpv04)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpv04.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if ((BOUtil.null2blank(cabecera_pedido.getCodAne04())).length() == 0) {
                    if (checkReq(cmpCodAne04)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpCodAne04.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (refint02 != null && (BOUtil.null2blank(refint02.getText().toString())).length() == 0) {
                    if (checkReq(cmpRefint02)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpRefint02.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if ((BOUtil.null2blank(cabecera_pedido.getV01())).length() == 0) {
                    if (checkReq(cmpv01)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpv01.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if ((BOUtil.null2blank(cabecera_pedido.getV02())).length() == 0) {
                    if (checkReq(cmpv02)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpv02.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (nument01 != null && (BOUtil.null2blank(nument01.getText().toString())).length() == 0) {
                    if (checkReq(cmpNumEnt01)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpNumEnt01.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (canest != null && (BOUtil.null2blank(canest.getText().toString())).length() == 0) {
                    if (checkReq(cmpCanEst)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpCanEst.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (canrea != null && (BOUtil.null2blank(canrea.getText().toString())).length() == 0) {
                    if (checkReq(cmpCanRea)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpCanRea.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (peso != null && (BOUtil.null2blank(peso.getText().toString())).length() == 0) {
                    if (checkReq(cmpPeso)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpPeso.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if ((BOUtil.null2blank(cabecera_pedido.getV03())).length() == 0) {
                    if (checkReq(cmpv03)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpv03.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (refint != null && (BOUtil.null2blank(refint.getText().toString())).length() == 0) {
                    if (checkReq(cmpRefint)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpRefint.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (ancho != null && (BOUtil.null2blank(ancho.getText().toString())).length() == 0) {
                    if (checkReq(cmpAncho)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpAncho.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (largo != null && (BOUtil.null2blank(largo.getText().toString())).length() == 0) {
                    if (checkReq(cmpLargo)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpLargo.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (profundi != null && (BOUtil.null2blank(profundi.getText().toString())).length() == 0) {
                    if (checkReq(cmpProfundi)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpProfundi.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (numrea != null && (BOUtil.null2blank(numrea.getText().toString())).length() == 0) {
                    if (checkReq(cmpNumRea)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpNumRea.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (pestot != null && (BOUtil.null2blank(pestot.getText().toString())).length() == 0) {
                    if (checkReq(cmpPesTot)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpPesTot.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (commem != null && (BOUtil.null2blank(commem.getText().toString())).length() == 0) {
                    if (checkReq(cmpCommem)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpCommem.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (cmpLugEnt != null && lugent != null && (BOUtil.null2blank(lugent.getText().toString())).length() == 0) {
                    if (checkReq(cmpLugEnt)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpLugEnt.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (cmpLugRec != null && lugrec != null && (BOUtil.null2blank(lugrec.getText().toString())).length() == 0) {
                    if (checkReq(cmpLugRec)) {
                        BOUtil.alertView(PedidosActivityFragments.this, "Error", "Ingresar '" + cmpLugRec.getEtique() + "'");
                        isValid = false;
                        return;
                    }
                }
                if (isValid) {
                    // Save Order
                    SiMaeUsu usuario = UsuarioDAO.getInstance(PedidosActivityFragments.this).getSesionUsuario();
                    cabecera_pedido.setCodRes(usuario.getCodRes());
                    cabecera_pedido.setCodAne(usuario.getCodAne());
                    try {
                        // lugrec and lugent are copied only when their widgets were built;
                        // otherwise the header keeps whatever value it had.
                        if (lugrec != null) {
                            String temporal = BOUtil.null2blank(lugrec.getText().toString());
                            cabecera_pedido.setLugrec(temporal);
                        }
                    } catch (Exception ex) {
                    }
                    try {
                        if (lugent != null) {
                            String temporal = BOUtil.null2blank(lugent.getText().toString());
                            cabecera_pedido.setLugent(temporal);
                        }
                    } catch (Exception ex) {
                    }

                    try {
                        // Parses the quantity text as a Double. Blank or non-numeric text throws
                        // inside the try and is swallowed, so the detail keeps its earlier
                        // quantity, which is 1.0 as set by the article picker.
                        if (cantot != null) {
                            String cant = cantot.getText().toString();
                            data_movdet.get(0).setCanTot(new Double(cant));
                        }

                    } catch (Exception ex) {
                    }
                    // From here on, each built widget's text is copied as a string with null
                    // turned into blank. Detail values go to the single line at index 0 and header
                    // values to cabecera_pedido, and widgets that were never built leave their
                    // targets unchanged.
                    if (cantot01 != null) {
                        data_movdet.get(0).setCanTot01(BOUtil.null2blank(cantot01.getText().toString()));
                    }
                    if (refint02 != null) {
                        cabecera_pedido.setRefint02(BOUtil.null2blank(refint02.getText().toString()));
                    }
                    if (nument01 != null) {
                        cabecera_pedido.setNumEnt01(BOUtil.null2blank(nument01.getText().toString()));
                    }
                    if (canrea != null) {
                        data_movdet.get(0).setCanRea(BOUtil.null2blank(canrea.getText().toString()));
                    }
                    if (canest != null) {
                        data_movdet.get(0).setCanEst(BOUtil.null2blank(canest.getText().toString()));
                    }
                    if (peso != null) {
                        data_movdet.get(0).setPeso(BOUtil.null2blank(peso.getText().toString()));
                    }
                    if (refint != null) {
                        cabecera_pedido.setRefint(BOUtil.null2blank(refint.getText().toString()));
                    }
                    if (ancho != null) {
                        data_movdet.get(0).setAncho(BOUtil.null2blank(ancho.getText().toString()));
                    }
                    if (largo != null) {
                        data_movdet.get(0).setLargo(BOUtil.null2blank(largo.getText().toString()));
                    }
                    if (profundi != null) {
                        data_movdet.get(0).setProfundi(BOUtil.null2blank(profundi.getText().toString()));
                    }
                    if (numrea != null) {
                        cabecera_pedido.setNumrea(BOUtil.null2blank(numrea.getText().toString()));
                    }
                    if (pestot != null) {
                        cabecera_pedido.setPesTot(BOUtil.null2blank(pestot.getText().toString()));
                    }
                    if (commem != null) {
                        cabecera_pedido.setComMem(BOUtil.null2blank(commem.getText().toString()));
                    }
                    // SaveDoc reports success or failure to the user itself through toasts.
                    SaveDoc();
                }
            }
        });
    }

    /**
     * Pager adapter with three fixed pages. Each page view is built on first request and cached in
     * page1, page2 or page3 instead of being recreated.
     */
    class MainPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 3;//número de page
        }

        /**
         * Position 0 maps to TabOtr01, position 1 to TabOtr02 and any other position to TabOtr03;
         * a missing setting or a null etiquette yields an empty title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";
            if (position == 0) {
                if (TabOtr01 != null) {
                    titulo = BOUtil.null2blank(TabOtr01.getEtique());
                }
            } else if (position == 1) {
                if (TabOtr02 != null) titulo = BOUtil.null2blank(TabOtr02.getEtique());
            } else {
                if (TabOtr03 != null) titulo = BOUtil.null2blank(TabOtr03.getEtique());
            }
            return titulo;
        }

        /**
         * Builds or reuses the view for a position and attaches it to the pager. The number passed
         * to buildpage01 (6, 8 or 9) is the value that the build methods later switch on.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;
            switch (position) {
                case 0:
                    if (page1 == null) {
                        // Page 0 also inflates the shared template, so page 0 must be built before
                        // the other pages can take rows from it.
                        page1 = (ScrollView) LayoutInflater.from(PedidosActivityFragments.this).inflate(R.layout.layout_page_pps_01, null);
                        template = (LinearLayout) LayoutInflater.from(PedidosActivityFragments.this).inflate(R.layout.activity_pedidos_p_p_s, null, false);
                        container_01 = (LinearLayout) page1.findViewById(R.id.container_01);
                        // 6 selects every field whose frame is neither 8 nor 9.
                        buildpage01(6);
                    }
                    page = (View) page1;
                    break;
                case 1:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(PedidosActivityFragments.this).inflate(R.layout.layout_page_pps_02, null);
                        container_02 = (LinearLayout) page2.findViewById(R.id.container_02);
                        // 8 selects only fields whose frame is exactly 8.
                        buildpage01(8);
                    }
                    page = (View) page2;
                    break;
                case 2:
                    if (page3 == null) {
                        page3 = (ScrollView) LayoutInflater.from(PedidosActivityFragments.this).inflate(R.layout.layout_page_pps_03, null);
                        container_03 = (LinearLayout) page3.findViewById(R.id.container_03);
                        // 9 selects only fields whose frame is exactly 9.
                        buildpage01(9);
                    }
                    page = (View) page3;
                    break;
            }
            ((ViewPager) collection).addView(page, 0);
            // The cached view is added again each time, which relies on destroyItem having removed
            // it first, because a view that already has a parent cannot be added again.
            return page;
        }

        /**
         * Pages are their own keys, since instantiateItem returns the view itself.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only detaches the view. The cached field stays set, so the next instantiateItem
         * reattaches the same page with its content.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }

    /**
     * Fragment-based pager adapter kept as two parallel lists: a fragment and its title share the
     * same index.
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
         * Appends to both lists together, which keeps indexes aligned for getItem and
         * getPageTitle.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * A null setting, meaning the field is not configured, is never required; otherwise the
     * setting's own isReque flag decides.
     */
    private boolean checkReq(Campos campo) {
        Boolean rs = false;
        if (campo != null) {
            if (campo.isReque()) rs = true;
        }
        return rs;
    }

    /**
     * Lets the preview's close callback end this activity.
     */
    private void cerrarVentana() {
        finish();
    }

    /**
     * Completes the header and detail, then stores them through DocDAO. Returns true only when
     * GuardarDocPPS reports success; a SQLException is shown as a toast and the method returns
     * false.
     */
    private boolean SaveDoc() {
        // The session's database name chooses which database the DocDAO instance below writes to.
        String DB = Sesion.getInstance(this).getDB();
        // Both values stay 0 when the location cannot be read, and that 0,0 pair is what gets
        // saved.
        double latitude = 0;
        double longitude = 0;
        DocDAO docDA = new DocDAO(this, DB);
        // Reading the location is best effort: any exception shows a toast and the save continues.
        try {
            GPSTracker gps = new GPSTracker(this);
            // Si GPS esta fucionando obtengo geolocalizacion
            if (gps.canGetLocation()) {
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String s = f.format(calendar.getTime()) + " 00:00:00";

        // "HH" is the 24-hour field, so 14:30 formats as "14:30".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // FecIni uses day-first order, unlike the three year-first dates formatted with dateFormat
        // below.
        DateFormat feciniFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date fecha = new Date();

        // All four dates come from the same Date instance, so they record the same second.
        cabecera_pedido.setFecDoc(dateFormat.format(fecha));
        cabecera_pedido.setFecEnt(dateFormat.format(fecha));
        cabecera_pedido.setFecVen(dateFormat.format(fecha));
        cabecera_pedido.setFecIni(feciniFormat.format(fecha));

        String xTipMon = "MN";
        if (cmpxTipMon != null) xTipMon = cmpxTipMon.getValor();

        cabecera_pedido.setxTipMon(xTipMon);
        // Every header saved here is stored with state "P".
        cabecera_pedido.setxEstDoc("P");
        cabecera_pedido.setCodDoc(param1);
        // The number comes from the DocDAO singleton, while the save itself uses the instance
        // created above for the session database.
        cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDocPPS());
        cabecera_pedido.setTipTr1(sCodDocRel);
        cabecera_pedido.setNumRf1(sNumDocRel);
        // Each detail line takes the header's code and number, the param2 sub-warehouse and item
        // number 1. With the single line the article picker leaves, numbering from 1 covers every
        // line.
        for (MovDet det : data_movdet) {
            det.setCodDoc(cabecera_pedido.getCodDoc());
            det.setNumDoc(cabecera_pedido.getNumDoc());
            det.setCodSubAlm(param2);
            det.setCanTot01(det.getCanTot01());
            det.setNumIte(1);
        }
        boolean res = false;
        try{
            // The related document code, number and event are passed along with the coordinates;
            // the null argument and the two empty lists are passed as they are.
            res = docDA.GuardarDocPPS(cfgDoc00,cabecera_pedido,data_movdet,null,latitude,longitude,new ArrayList<>(),new ArrayList<>(), sCodDocRel,sNumDocRel,sEventoRel);
        }catch (SQLException ex){
            Toast.makeText(this, "Ocurrió un error al guardar los datos: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Only a successful save hides send, shows the number and may open the preview; after a
        // failure the screen stays as it was, so the user can press send again.
        if(res){
            // Hiding send stops the same header from being stored a second time from this screen.
            enviar.setVisibility(View.GONE);
            Toast.makeText(this, " Se guardó el doc.: " + "\nN° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
            // The preview opens only when the VisPreApk setting exists and is visual.
            if (cmpVisPreApk != null && cmpVisPreApk.isVisual())
            {
                SiMaeUsu usuario = UsuarioDAO.getInstance(PedidosActivityFragments.this).getSesionUsuario();
                String formato = "OS";
                // Builds the preview with format "OS" for the saved code and number. Its callbacks
                // print, close this activity, or write and share a text copy.
                formatoOS ObjFormato = new formatoOS(PedidosActivityFragments.this,
                        formato,
                        null,
                        usuario, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(),
                        new formatoOS.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {
                                printFormatoU(dataImprimir);
                            }
                        }, new formatoOS.CloseEvent() {
                    @Override
                    public void cerrar() {
                        PedidosActivityFragments.this.cerrarVentana();
                    }
                }, new formatoOS.ShareEvent() {
                    @Override
                    public void share(List<String> dataImprimir) {
                        // Share writes the preview lines to a text file in the public Downloads
                        // directory and offers the file through a chooser.
                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        try
                        {
                            String txt = "";
                            // Lines are joined with no separator, so any line breaks must already
                            // be inside the strings.
                            for (String linea : dataImprimir)
                            {
                                txt += linea;
                            }
                            // The file is named code-number.txt: for example, code A1 and number
                            // 15 give A1-15.txt. FileWriter replaces an existing file of that
                            // name.
                            File gpxfile = new File(storageDir, cabecera_pedido.getCodDoc() + "-" + cabecera_pedido.getNumDoc() + ".txt");
                            FileWriter writer = new FileWriter(gpxfile);
                            writer.append(txt);
                            writer.flush();
                            writer.close();
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
                            shareIntent.setType("text/plain");
                            startActivity(Intent.createChooser(shareIntent, "Compartir"));
                        }
                        catch (Exception ex)
                        {

                        }
                    }
                });
                // The preview is sized to the full screen width and height in pixels.
                int width = getResources().getDisplayMetrics().widthPixels * 1;
                int height = getResources().getDisplayMetrics().heightPixels * 1;
                ObjFormato.setHeight(height);
                ObjFormato.setWidth(width);
                ObjFormato.execute();
            }
        }
        return res;
    }

    /**
     * Loads each known field's setting for scope "E1" and document param1 and keeps the first
     * match. A field with no setting leaves its Campos null, which hides it in buildpage01 and
     * makes checkReq return false.
     */
    private void leerCampos() {

        // The third argument is the section, "CAB" for header settings, "DET" for detail settings
        // and "CAD" for the V01 to V04 settings; the fourth is the field name.
        ArrayList<Campos> lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "VisPreApk");
        if (lstCampo.size() > 0) {
            this.cmpVisPreApk = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "TabOtr01");
        if (lstCampo.size() > 0) {
            this.TabOtr01 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "TabOtr02");
        if (lstCampo.size() > 0) {
            this.TabOtr02 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "TabOtr03");
        if (lstCampo.size() > 0) {
            this.TabOtr03 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "XTIPMON");
        if (lstCampo.size() > 0) {
            this.cmpxTipMon = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "DESART");
        if (lstCampo.size() > 0) {
            this.cmpDesArt = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANTOT");
        if (lstCampo.size() > 0) {
            this.cmpCanTot = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "CODANE03");
        if (lstCampo.size() > 0) {
            this.cmpCodAne03 = lstCampo.get(0);
        }

        // The key here is CANTOT1, the same name buildpage01 matches for cmpCanTot01.
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANTOT1");
        if (lstCampo.size() > 0) {
            this.cmpCanTot01 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V04");
        if (lstCampo.size() > 0) {
            this.cmpv04 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "CODANE04");
        if (lstCampo.size() > 0) {
            this.cmpCodAne04 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "REFINT02");
        if (lstCampo.size() > 0) {
            this.cmpRefint02 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V01");
        if (lstCampo.size() > 0) {
            this.cmpv01 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V02");
        if (lstCampo.size() > 0) {
            this.cmpv02 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "NUMENT01");
        if (lstCampo.size() > 0) {
            this.cmpNumEnt01 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANEST");
        if (lstCampo.size() > 0) {
            this.cmpCanEst = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANREA");
        if (lstCampo.size() > 0) {
            this.cmpCanRea = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "PESO");
        if (lstCampo.size() > 0) {
            this.cmpPeso = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V03");
        if (lstCampo.size() > 0) {
            this.cmpv03 = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "REFINT");
        if (lstCampo.size() > 0) {
            this.cmpRefint = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "ANCHO");
        if (lstCampo.size() > 0) {
            this.cmpAncho = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "LARGO");
        if (lstCampo.size() > 0) {
            this.cmpLargo = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "PROFUNDI");
        if (lstCampo.size() > 0) {
            this.cmpProfundi = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "NUMREA");
        if (lstCampo.size() > 0) {
            this.cmpNumRea = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "PESTOT");
        if (lstCampo.size() > 0) {
            this.cmpPesTot = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "COMMEM");
        if (lstCampo.size() > 0) {
            this.cmpCommem = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "LUGREC");
        if (lstCampo.size() > 0) {
            this.cmpLugRec = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "LUGENT");
        if (lstCampo.size() > 0) {
            this.cmpLugEnt = lstCampo.get(0);
        }

    }

    /**
     * The pager uses MainPageAdapter, not ViewPagerAdapter.
     */
    private void setupViewPager(ViewPager viewPager) {
        MainPageAdapter adapter = new MainPageAdapter();

        viewPager.setAdapter(adapter);
    }

    /**
     * Moves the article label and row out of the template into the page container chosen by iPage,
     * then makes the text read-only and wires the search button. Every build method below uses the
     * same move pattern.
     */
    private void build_desart(int iPage) {
        // These lookups search the template, so they find the rows only while the rows are still
        // there, which holds the first time each field is built.
        lbl_desart = (TextView) this.template.findViewById(R.id.lbl_desart);
        rl_desart = (RelativeLayout) this.template.findViewById(R.id.rl_desart);
        desart = rl_desart.findViewById(R.id.desart);
        Bsqdesart = rl_desart.findViewById(R.id.Bsqdesart);
        ((LinearLayout)lbl_desart.getParent()).removeView(lbl_desart);
        ((LinearLayout)rl_desart.getParent()).removeView(rl_desart);
        // 8 and 9 select the second and third pages; every other value, including frames such as 1
        // or 7 passed on from page 0, goes to the first page.
        switch (iPage) {
            case 8:
                container_02.addView(lbl_desart);
                container_02.addView(rl_desart);
                break;
            case 9:
                container_03.addView(lbl_desart);
                container_03.addView(rl_desart);
                break;
            default:
                container_01.addView(lbl_desart);
                container_01.addView(rl_desart);
        }
        // Disabled and unfocusable so that the value can change only through the picker; black
        // text keeps it readable while disabled.
        desart.setEnabled(false);
        desart.setFocusable(false);
        desart.setTextColor(Color.BLACK);
        // The button opens the article picker, which fills this widget and data_movdet.
        Bsqdesart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCodArt();
            }
        });
    }

    /**
     * Free-entry quantity row; on send its text is parsed into the detail's CanTot.
     */
    private void build_cantot(int iPage) {
        lbl_cantot = (TextView) this.template.findViewById(R.id.lbl_cantot);
        rl_cantot = (RelativeLayout) this.template.findViewById(R.id.rl_cantot);
        cantot = rl_cantot.findViewById(R.id.cantot);
        ((LinearLayout)lbl_cantot.getParent()).removeView(lbl_cantot);
        ((LinearLayout)rl_cantot.getParent()).removeView(rl_cantot);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_cantot);
                container_02.addView(rl_cantot);
                break;
            case 9:
                container_03.addView(lbl_cantot);
                container_03.addView(rl_cantot);
                break;
            default:
                container_01.addView(lbl_cantot);
                container_01.addView(rl_cantot);
        }
    }

    /**
     * Read-only anexo row whose button opens searchCodAne03; the chosen code is stored in the
     * header, and the widget only shows the name.
     */
    private void build_codane03(int iPage) {
        lbl_codane03 = (TextView) this.template.findViewById(R.id.lbl_codane03);
        rl_codane03 = (RelativeLayout) this.template.findViewById(R.id.rl_codane03);
        codane03 = rl_codane03.findViewById(R.id.codane03);
        Bsqcodane03 = rl_codane03.findViewById(R.id.Bsqcodane03);
        ((LinearLayout)lbl_codane03.getParent()).removeView(lbl_codane03);
        ((LinearLayout)rl_codane03.getParent()).removeView(rl_codane03);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_codane03);
                container_02.addView(rl_codane03);
                break;
            case 9:
                container_03.addView(lbl_codane03);
                container_03.addView(rl_codane03);
                break;
            default:
                container_01.addView(lbl_codane03);
                container_01.addView(rl_codane03);
        }
        codane03.setEnabled(false);
        codane03.setFocusable(false);
        codane03.setTextColor(Color.BLACK);
        Bsqcodane03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCodAne03();
            }
        });
    }

    /**
     * Free-entry row whose text is copied into the detail's CanTot01 on send.
     */
    private void build_cantot01(int iPage) {
        lbl_cantot01 = (TextView) this.template.findViewById(R.id.lbl_cantot01);
        rl_cantot01 = (RelativeLayout) this.template.findViewById(R.id.rl_cantot01);
        cantot01 = rl_cantot01.findViewById(R.id.cantot01);
        ((LinearLayout)lbl_cantot01.getParent()).removeView(lbl_cantot01);
        ((LinearLayout)rl_cantot01.getParent()).removeView(rl_cantot01);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_cantot01);
                container_02.addView(rl_cantot01);
                break;
            case 9:
                container_03.addView(lbl_cantot01);
                container_03.addView(rl_cantot01);
                break;
            default:
                container_01.addView(lbl_cantot01);
                container_01.addView(rl_cantot01);
        }
    }

    /**
     * Read-only row whose button opens the shared picker with selector 4; the button id is BsqV04,
     * with a capital V.
     */
    private void build_v04(int iPage) {
        lbl_v04 = (TextView) this.template.findViewById(R.id.lbl_v04);
        rl_v04 = (RelativeLayout) this.template.findViewById(R.id.rl_v04);
        v04 = rl_v04.findViewById(R.id.v04);
        Bsqv04 = rl_v04.findViewById(R.id.BsqV04);
        ((LinearLayout)lbl_v04.getParent()).removeView(lbl_v04);
        ((LinearLayout)rl_v04.getParent()).removeView(rl_v04);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_v04);
                container_02.addView(rl_v04);
                break;
            case 9:
                container_03.addView(lbl_v04);
                container_03.addView(rl_v04);
                break;
            default:
                container_01.addView(lbl_v04);
                container_01.addView(rl_v04);
        }
        v04.setEnabled(false);
        v04.setFocusable(false);
        v04.setTextColor(Color.BLACK);
        Bsqv04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchV04(4);
            }
        });
    }

    /**
     * Like build_codane03, but for the second anexo picker, searchCodAne04.
     */
    private void build_codane04(int iPage) {
        lbl_codane04 = (TextView) this.template.findViewById(R.id.lbl_codane04);
        rl_codane04 = (RelativeLayout) this.template.findViewById(R.id.rl_codane04);
        codane04 = rl_codane04.findViewById(R.id.codane04);
        Bsqcodane04 = rl_codane04.findViewById(R.id.Bsqcodane04);
        ((LinearLayout)lbl_codane04.getParent()).removeView(lbl_codane04);
        ((LinearLayout)rl_codane04.getParent()).removeView(rl_codane04);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_codane04);
                container_02.addView(rl_codane04);
                break;
            case 9:
                container_03.addView(lbl_codane04);
                container_03.addView(rl_codane04);
                break;
            default:
                container_01.addView(lbl_codane04);
                container_01.addView(rl_codane04);
        }
        codane04.setEnabled(false);
        codane04.setFocusable(false);
        codane04.setTextColor(Color.BLACK);
        Bsqcodane04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCodAne04();
            }
        });
    }

    /**
     * Free-entry row whose text is copied into the header's Refint02 on send.
     */
    private void build_refint02(int iPage) {
        lbl_refint02 = (TextView) this.template.findViewById(R.id.lbl_refint02);
        rl_refint02 = (RelativeLayout) this.template.findViewById(R.id.rl_refint02);
        refint02 = rl_refint02.findViewById(R.id.refint02);
        Bsqrefint02 = rl_refint02.findViewById(R.id.Bsqrefint02);
        ((LinearLayout)lbl_refint02.getParent()).removeView(lbl_refint02);
        ((LinearLayout)rl_refint02.getParent()).removeView(rl_refint02);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_refint02);
                container_02.addView(rl_refint02);
                break;
            case 9:
                container_03.addView(lbl_refint02);
                container_03.addView(rl_refint02);
                break;
            default:
                container_01.addView(lbl_refint02);
                container_01.addView(rl_refint02);
        }
        Bsqrefint02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Read-only row whose button opens searchV04 with selector 1.
     */
    private void build_v01(int iPage) {
        lbl_v01 = (TextView) this.template.findViewById(R.id.lbl_v01);
        rl_v01 = (RelativeLayout) this.template.findViewById(R.id.rl_v01);
        v01 = rl_v01.findViewById(R.id.v01);
        Bsqv01 = rl_v01.findViewById(R.id.BsqV01);
        ((LinearLayout)lbl_v01.getParent()).removeView(lbl_v01);
        ((LinearLayout)rl_v01.getParent()).removeView(rl_v01);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_v01);
                container_02.addView(rl_v01);
                break;
            case 9:
                container_03.addView(lbl_v01);
                container_03.addView(rl_v01);
                break;
            default:
                container_01.addView(lbl_v01);
                container_01.addView(rl_v01);
        }
        v01.setEnabled(false);
        v01.setFocusable(false);
        v01.setTextColor(Color.BLACK);
        Bsqv01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchV04(1);
            }
        });

    }


    /**
     * Read-only row whose button opens searchV04 with selector 2.
     */
    private void build_v02(int iPage) {
        lbl_v02 = (TextView) this.template.findViewById(R.id.lbl_v02);
        rl_v02 = (RelativeLayout) this.template.findViewById(R.id.rl_v02);
        v02 = rl_v02.findViewById(R.id.v02);
        Bsqv02 = rl_v02.findViewById(R.id.BsqV02);
        ((LinearLayout)lbl_v02.getParent()).removeView(lbl_v02);
        ((LinearLayout)rl_v02.getParent()).removeView(rl_v02);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_v02);
                container_02.addView(rl_v02);
                break;
            case 9:
                container_03.addView(lbl_v02);
                container_03.addView(rl_v02);
                break;
            default:
                container_01.addView(lbl_v02);
                container_01.addView(rl_v02);
        }
        v02.setEnabled(false);
        v02.setFocusable(false);
        v02.setTextColor(Color.BLACK);
        Bsqv02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchV04(2);
            }
        });
    }

    /**
     * Free-entry row whose text is copied into the header's NumEnt01 on send.
     */
    private void build_nument01(int iPage) {
        lbl_nument01 = (TextView) this.template.findViewById(R.id.lbl_nument01);
        rl_nument01 = (RelativeLayout) this.template.findViewById(R.id.rl_nument01);
        nument01 = rl_nument01.findViewById(R.id.nument01);
        ((LinearLayout)lbl_nument01.getParent()).removeView(lbl_nument01);
        ((LinearLayout)rl_nument01.getParent()).removeView(rl_nument01);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_nument01);
                container_02.addView(rl_nument01);
                break;
            case 9:
                container_03.addView(lbl_nument01);
                container_03.addView(rl_nument01);
                break;
            default:
                container_01.addView(lbl_nument01);
                container_01.addView(rl_nument01);
        }
    }

    /**
     * Free-entry row whose text is copied into the detail's CanEst on send.
     */
    private void build_canest(int iPage) {
        lbl_canest = (TextView) this.template.findViewById(R.id.lbl_canest);
        rl_canest = (RelativeLayout) this.template.findViewById(R.id.rl_canest);
        canest = rl_canest.findViewById(R.id.canest);
        ((LinearLayout)lbl_canest.getParent()).removeView(lbl_canest);
        ((LinearLayout)rl_canest.getParent()).removeView(rl_canest);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_canest);
                container_02.addView(rl_canest);
                break;
            case 9:
                container_03.addView(lbl_canest);
                container_03.addView(rl_canest);
                break;
            default:
                container_01.addView(lbl_canest);
                container_01.addView(rl_canest);
        }
    }

    /**
     * Free-entry row whose text is copied into the detail's CanRea on send.
     */
    private void build_canrea(int iPage) {
        lbl_canrea = (TextView) this.template.findViewById(R.id.lbl_canrea);
        rl_canrea = (RelativeLayout) this.template.findViewById(R.id.rl_canrea);
        canrea = rl_canrea.findViewById(R.id.canrea);
        ((LinearLayout)lbl_canrea.getParent()).removeView(lbl_canrea);
        ((LinearLayout)rl_canrea.getParent()).removeView(rl_canrea);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_canrea);
                container_02.addView(rl_canrea);
                break;
            case 9:
                container_03.addView(lbl_canrea);
                container_03.addView(rl_canrea);
                break;
            default:
                container_01.addView(lbl_canrea);
                container_01.addView(rl_canrea);
        }
    }

    /**
     * Free-entry row whose text is copied into the detail's Peso on send.
     */
    private void build_peso(int iPage) {
        lbl_peso = (TextView) this.template.findViewById(R.id.lbl_peso);
        rl_peso = (RelativeLayout) this.template.findViewById(R.id.rl_peso);
        peso = rl_peso.findViewById(R.id.peso);
        ((LinearLayout)lbl_peso.getParent()).removeView(lbl_peso);
        ((LinearLayout)rl_peso.getParent()).removeView(rl_peso);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_peso);
                container_02.addView(rl_peso);
                break;
            case 9:
                container_03.addView(lbl_peso);
                container_03.addView(rl_peso);
                break;
            default:
                container_01.addView(lbl_peso);
                container_01.addView(rl_peso);
        }
    }

    /**
     * Read-only row whose button opens searchV04 with selector 3.
     */
    private void build_v03(int iPage) {
        lbl_v03 = (TextView) this.template.findViewById(R.id.lbl_v03);
        rl_v03 = (RelativeLayout) this.template.findViewById(R.id.rl_v03);
        v03 = rl_v03.findViewById(R.id.v03);
        Bsqv03 = rl_v03.findViewById(R.id.BsqV03);
        ((LinearLayout)lbl_v03.getParent()).removeView(lbl_v03);
        ((LinearLayout)rl_v03.getParent()).removeView(rl_v03);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_v03);
                container_02.addView(rl_v03);
                break;
            case 9:
                container_03.addView(lbl_v03);
                container_03.addView(rl_v03);
                break;
            default:
                container_01.addView(lbl_v03);
                container_01.addView(rl_v03);
        }
        v03.setEnabled(false);
        v03.setFocusable(false);
        v03.setTextColor(Color.BLACK);
        Bsqv03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchV04(3);
            }
        });
    }

    /**
     * Free-entry row whose text is copied into the header's Refint on send.
     */
    private void build_refint(int iPage) {
        lbl_refint = (TextView) this.template.findViewById(R.id.lbl_refint);
        rl_refint = (RelativeLayout) this.template.findViewById(R.id.rl_refint);
        refint = rl_refint.findViewById(R.id.refint);
        ((LinearLayout)lbl_refint.getParent()).removeView(lbl_refint);
        ((LinearLayout)rl_refint.getParent()).removeView(rl_refint);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_refint);
                container_02.addView(rl_refint);
                break;
            case 9:
                container_03.addView(lbl_refint);
                container_03.addView(rl_refint);
                break;
            default:
                container_01.addView(lbl_refint);
                container_01.addView(rl_refint);
        }
    }

    /**
     * Free-entry row whose text is copied into the detail's Ancho on send.
     */
    private void build_ancho(int iPage) {
        lbl_ancho = (TextView) this.template.findViewById(R.id.lbl_ancho);
        rl_ancho = (RelativeLayout) this.template.findViewById(R.id.rl_ancho);
        ancho = rl_ancho.findViewById(R.id.ancho);
        ((LinearLayout)lbl_ancho.getParent()).removeView(lbl_ancho);
        ((LinearLayout)rl_ancho.getParent()).removeView(rl_ancho);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_ancho);
                container_02.addView(rl_ancho);
                break;
            case 9:
                container_03.addView(lbl_ancho);
                container_03.addView(rl_ancho);
                break;
            default:
                container_01.addView(lbl_ancho);
                container_01.addView(rl_ancho);
        }
    }



    /**
     * Free-entry row whose text is copied into the detail's Largo on send.
     */
    private void build_largo(int iPage) {
        lbl_largo = (TextView) this.template.findViewById(R.id.lbl_largo);
        rl_largo = (RelativeLayout) this.template.findViewById(R.id.rl_largo);
        largo = rl_largo.findViewById(R.id.largo);
        ((LinearLayout)lbl_largo.getParent()).removeView(lbl_largo);
        ((LinearLayout)rl_largo.getParent()).removeView(rl_largo);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_largo);
                container_02.addView(rl_largo);
                break;
            case 9:
                container_03.addView(lbl_largo);
                container_03.addView(rl_largo);
                break;
            default:
                container_01.addView(lbl_largo);
                container_01.addView(rl_largo);
        }
    }

    /**
     * Free-entry row whose text is copied into the detail's Profundi on send.
     */
    private void build_profundi(int iPage) {
        lbl_profundi = (TextView) this.template.findViewById(R.id.lbl_profundi);
        rl_profundi = (RelativeLayout) this.template.findViewById(R.id.rl_profundi);
        profundi = rl_profundi.findViewById(R.id.profundi);
        ((LinearLayout)lbl_profundi.getParent()).removeView(lbl_profundi);
        ((LinearLayout)rl_profundi.getParent()).removeView(rl_profundi);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_profundi);
                container_02.addView(rl_profundi);
                break;
            case 9:
                container_03.addView(lbl_profundi);
                container_03.addView(rl_profundi);
                break;
            default:
                container_01.addView(lbl_profundi);
                container_01.addView(rl_profundi);
        }
    }

    /**
     * Free-entry row whose text is copied into the header's Numrea on send.
     */
    private void build_numrea(int iPage) {
        lbl_numrea = (TextView) this.template.findViewById(R.id.lbl_numrea);
        rl_numrea = (RelativeLayout) this.template.findViewById(R.id.rl_numrea);
        numrea = rl_numrea.findViewById(R.id.numrea);
        ((LinearLayout)lbl_numrea.getParent()).removeView(lbl_numrea);
        ((LinearLayout)rl_numrea.getParent()).removeView(rl_numrea);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_numrea);
                container_02.addView(rl_numrea);
                break;
            case 9:
                container_03.addView(lbl_numrea);
                container_03.addView(rl_numrea);
                break;
            default:
                container_01.addView(lbl_numrea);
                container_01.addView(rl_numrea);
        }
    }

    /**
     * Free-entry row whose text is copied into the header's PesTot on send.
     */
    private void build_pestot(int iPage) {
        lbl_pestot = (TextView) this.template.findViewById(R.id.lbl_pestot);
        rl_pestot = (RelativeLayout) this.template.findViewById(R.id.rl_pestot);
        pestot = rl_pestot.findViewById(R.id.pestot);
        ((LinearLayout)lbl_pestot.getParent()).removeView(lbl_pestot);
        ((LinearLayout)rl_pestot.getParent()).removeView(rl_pestot);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_pestot);
                container_02.addView(rl_pestot);
                break;
            case 9:
                container_03.addView(lbl_pestot);
                container_03.addView(rl_pestot);
                break;
            default:
                container_01.addView(lbl_pestot);
                container_01.addView(rl_pestot);
        }
    }

    /**
     * Free-entry row whose text is copied into the header's ComMem on send.
     */
    private void build_commem(int iPage) {
        lbl_commem = (TextView) this.template.findViewById(R.id.lbl_commem);
        rl_commem = (RelativeLayout) this.template.findViewById(R.id.rl_commem);
        commem = rl_commem.findViewById(R.id.commem);
        ((LinearLayout)lbl_commem.getParent()).removeView(lbl_commem);
        ((LinearLayout)rl_commem.getParent()).removeView(rl_commem);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_commem);
                container_02.addView(rl_commem);
                break;
            case 9:
                container_03.addView(lbl_commem);
                container_03.addView(rl_commem);
                break;
            default:
                container_01.addView(lbl_commem);
                container_01.addView(rl_commem);
        }
    }

    /**
     * Unlike most builders, this one labels the row from its setting's etiquette and forces the
     * label, row and text visible before moving them; the text is copied into the header's Lugrec
     * on send.
     */
    private void build_lugrec(int iPage) {
        lbl_lugrec = (TextView) this.template.findViewById(R.id.lbl_lugrec);
        rl_lugrec = (RelativeLayout) this.template.findViewById(R.id.rl_lugrec);
        lugrec = rl_lugrec.findViewById(R.id.lugrec);
        // cmpLugRec is not null here, because buildpage01 calls this method only after checking
        // it.
        lbl_lugrec.setText(this.cmpLugRec.getEtique());
        lbl_lugrec.setVisibility(View.VISIBLE);
        rl_lugrec.setVisibility(View.VISIBLE);
        lugrec.setVisibility(View.VISIBLE);
        ((LinearLayout)lbl_lugrec.getParent()).removeView(lbl_lugrec);
        ((LinearLayout)rl_lugrec.getParent()).removeView(rl_lugrec);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_lugrec);
                container_02.addView(rl_lugrec);
                break;
            case 9:
                container_03.addView(lbl_lugrec);
                container_03.addView(rl_lugrec);
                break;
            default:
                container_01.addView(lbl_lugrec);
                container_01.addView(rl_lugrec);
        }
    }

    /**
     * Labels the row from the cmpLugEnt etiquette, which buildpage01 has already checked for null;
     * visibility is left as inflated. The text is copied into the header's Lugent on send.
     */
    private void build_lugEnt(int iPage) {
        lbl_lugent = (TextView) this.template.findViewById(R.id.lbl_lugent);
        rl_lugent = (RelativeLayout) this.template.findViewById(R.id.rl_lugent);
        lugent = rl_lugent.findViewById(R.id.lugent);
        lbl_lugent.setText(this.cmpLugEnt.getEtique());
        ((LinearLayout)lbl_lugent.getParent()).removeView(lbl_lugent);
        ((LinearLayout)rl_lugent.getParent()).removeView(rl_lugent);
        switch (iPage) {
            case 8:
                container_02.addView(lbl_lugent);
                container_02.addView(rl_lugent);
                break;
            case 9:
                container_03.addView(lbl_lugent);
                container_03.addView(rl_lugent);
                break;
            default:
                container_01.addView(lbl_lugent);
                container_01.addView(rl_lugent);
        }
    }

    /**
     * Opens a full-screen article picker. Choosing a row replaces data_movdet with one new line
     * for that article and shows the article's name in desart.
     */
    public void searchCodArt() {
        // Clears rows left over from any earlier picker before the first search fills them again.
        rowItems.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        // The search layout is inflated into this frame, which becomes the dialog body.
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Inflating with frameView as root attaches the layout to the frame and returns the frame,
        // so the lookups below search inside it.
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Buscar Articulo : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        // position indexes live_codart directly, matching the order in which the search handler
        // added the rows.
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Articulos art = live_codart.get(position);
                // The list is cleared after the pick is read, and the next search refills it.
                live_codart.clear();
                desart.setText(BOUtil.getName(art.getDesArt()));

                // A new line starts with price 0.0 and quantity 1; on send, a cantot value that
                // parses replaces the quantity.
                MovDet m = new MovDet();
                m.setCodArt(art.getCodArt());
                m.setDesArt1(art.getDesArt());
                m.setPreVta(0.0);
                m.setCanTot(1D);
                // Clearing first keeps exactly one detail line, so a second pick replaces the
                // first article instead of adding a line.
                data_movdet.clear();
                data_movdet.add(m);
                // hide() keeps the dialog object instead of dismissing it; every call to this
                // method builds a new dialog.
                alertDialog.hide();
            }
        });
        // Searches with the typed text, restricted by the param2 filter, and rebuilds the list
        // adapter from scratch.
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String DB = Sesion.getInstance(PedidosActivityFragments.this).getDB();
                live_codart.clear();
                rowItems.clear();
                // The filter is param2 upper-cased and wrapped in single quotes, so alm becomes
                // 'ALM'; the second upper-case call leaves it unchanged.
                String filtro = "'" + param2.toUpperCase() + "'";
                ArticulosDAO art_db = new ArticulosDAO(PedidosActivityFragments.this, DB);
                // The returned list replaces live_codart, which keeps row positions and results in
                // step.
                live_codart = art_db.buscarProductosPedidosOS(txt_search.getText().toString(), filtro.toUpperCase());
                titulo.setText("LISTA : " + live_codart.size() + " REGISTROS");
                for (int i = 0; i < live_codart.size(); i++) {
                    Articulos art = live_codart.get(i);
                    String sNomAne = "" + BOUtil.null2blank(art.getDesArt());
                    String xCoda = "" + BOUtil.null2blank(art.getCodArt());
                    String sDirAne = "";
                    // The row index is formatted with at least two digits: 3 gives 03 and 120
                    // gives 120.
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.btn_paq, sNomAne, sDirAne,"0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityFragments.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        // Full screen width and 98% of the height; on a 1920-pixel-tall screen the height is 1881
        // after the cast truncates 1881.6.
        int xwidth = this.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        // The size is set after show(), once the dialog's window has been created and shown.
        alertDialog.getWindow().setLayout(xwidth, xheight);
        // Runs a first search with the empty text, so the list is filled as soon as the dialog
        // opens.
        btn_search.callOnClick();
    }

    /**
     * Picker for the first anexo field: it lists matches from searchAnexosPPS, stores the chosen
     * code in the header's CodAne03 and shows the name in codane03.
     */
    public void searchCodAne03() {
        rowItems.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        // Reads cmpCodAne03 directly; this picker is reached only through the button that
        // build_codane03 creates after that setting is found.
        lbl_search.setText("Buscar " + this.cmpCodAne03.getEtique() + " : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Anexos obj = live_codane03.get(position);
                live_codane03.clear();
                codane03.setText(BOUtil.getName(obj.getNomAne()));
                cabecera_pedido.setCodAne03(obj.getCodAne());
                alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String DB = Sesion.getInstance(PedidosActivityFragments.this).getDB();
                live_codane03.clear();
                rowItems.clear();
                AnexosDAO anx_db = new AnexosDAO(PedidosActivityFragments.this, DB);
                // The setting's param1 is passed as the second search argument, or blank when the
                // setting or its param1 is null.
                String sCargo = "";
                if (cmpCodAne03 != null) {
                    sCargo = BOUtil.null2blank(cmpCodAne03.getParam1());
                }
                live_codane03 = anx_db.searchAnexosPPS(txt_search.getText().toString(), sCargo);
                titulo.setText("LISTA : " + live_codane03.size() + " REGISTROS");
                for (int i = 0; i < live_codane03.size(); i++) {
                    Anexos art = live_codane03.get(i);
                    String sNomAne = "" + BOUtil.null2blank(art.getNomAne());
                    String xCoda = "" + BOUtil.null2blank(art.getCodAne());
                    String sDirAne = "";
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne,"0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityFragments.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = this.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
        btn_search.callOnClick();
    }

    /**
     * Shared picker for V01 to V04. iV0X, from 1 to 4, selects the configuration key, the widget
     * and the header setter. The dialog label uses the Campos of the selected field.
     */
    public void searchV04(final int iV0X) {
        // Clears leftover rows; data_adi is cleared later by the search handler itself.
        rowItems.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        // Chooses the setting by selector: 1, 2 and 3 pick cmpv01, cmpv02 and cmpv03, and any
        // other value, 4 included, picks cmpv04.
        Campos cmpV0X = iV0X == 1 ? this.cmpv01 : iV0X == 2 ? this.cmpv02 : iV0X == 3 ? this.cmpv03 : this.cmpv04;
        lbl_search.setText("Buscar " + cmpV0X.getEtique() + " : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Maetabdet obj;
                // Every branch reads the same data_adi entry but writes a different widget and
                // header field: the description goes to the widget and the code to the header.
                if (iV0X == 4) {
                    obj = data_adi.get(position);
                    v04.setText(BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV04(obj.getCodIte());
                } else if (iV0X == 3) {
                    obj = data_adi.get(position);
                    v03.setText(BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV03(obj.getCodIte());
                } else if (iV0X == 2) {
                    obj = data_adi.get(position);
                    v02.setText(BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV02(obj.getCodIte());
                } else if (iV0X == 1) {
                    obj = data_adi.get(position);
                    v01.setText(BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV01(obj.getCodIte());
                }
                // Cleared after a pick so that the shared list does not carry one field's options
                // into another picker.
                data_adi.clear();
                alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String DB = Sesion.getInstance(PedidosActivityFragments.this).getDB();
                data_adi.clear();
                rowItems.clear();
                MaetabdetDAO maeTab = new MaetabdetDAO(PedidosActivityFragments.this, DB);
                List<Maetabdet> bsq = new ArrayList<>();
                // Two-step lookup: first the V0X setting for this document and related event,
                // then, if one is found, the list named by its first row's DesAux supplies the
                // items shown.
                if (iV0X == 4) {
                    bsq = maeTab.getItemComboV2(param1, sEventoRel, "V04");
                } else if (iV0X == 3) {
                    bsq = maeTab.getItemComboV2(param1, sEventoRel, "V03");
                } else if (iV0X == 2) {
                    bsq = maeTab.getItemComboV2(param1, sEventoRel, "V02");
                } else if (iV0X == 1) {
                    bsq = maeTab.getItemComboV2(param1, sEventoRel, "V01");
                }
                if (bsq.size() > 0) {
                    // Only the first setting row is used even when several come back; an empty
                    // first or second result leaves the list empty, and the title then shows 0
                    // records.
                    List<Maetabdet> lstData = maeTab.getItemComboV3(bsq.get(0).getDesAux());
                    if (lstData.size() > 0) {
                        for (int i = 0; i < lstData.size(); i++) {
                            Maetabdet op = lstData.get(i);
                            // Only the code and description are copied into data_adi, the two
                            // values a pick needs.
                            Maetabdet m = new Maetabdet();
                            m.setCodIte(op.getCodIte());
                            m.setDesIte(op.getDesIte());
                            data_adi.add(m);
                            // Here the row shows the code as its main text and the description as
                            // its second line, unlike the anexo and article pickers.
                            RowItem item = new RowItem(String.format("%02d", i), R.drawable.btn_add_blue_02, op.getCodIte(), op.getDesIte(),"0");
                            rowItems.add(item);
                        }
                    }
                }

                titulo.setText("LISTA : " + data_adi.size() + " REGISTROS");
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityFragments.this, rowItems);
                listData.setAdapter(adapter);

            }
        });

        int xwidth = this.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
        btn_search.callOnClick();

    }

    /**
     * Same flow as searchCodAne03 but for the second anexo field: it uses cmpCodAne04 for the
     * label and filter, live_codane04 for results, and stores the pick in CodAne04.
     */
    public void searchCodAne04() {
        rowItems.clear();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);
        final ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Buscar " + this.cmpCodAne04.getEtique() + " : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);
        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Anexos obj = live_codane04.get(position);
                live_codane04.clear();
                codane04.setText(BOUtil.getName(obj.getNomAne()));
                cabecera_pedido.setCodAne04(obj.getCodAne());
                alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String DB = Sesion.getInstance(PedidosActivityFragments.this).getDB();
                live_codane04.clear();
                rowItems.clear();
                AnexosDAO anx_db = new AnexosDAO(PedidosActivityFragments.this, DB);
                String sCargo = "";
                if (cmpCodAne04 != null) {
                    sCargo = BOUtil.null2blank(cmpCodAne04.getParam1());
                }
                live_codane04 = anx_db.searchAnexosPPS(txt_search.getText().toString(), sCargo);
                titulo.setText("LISTA : " + live_codane04.size() + " REGISTROS");
                for (int i = 0; i < live_codane04.size(); i++) {
                    Anexos art = live_codane04.get(i);
                    String sNomAne = "" + BOUtil.null2blank(art.getNomAne());
                    String xCoda = "" + BOUtil.null2blank(art.getCodAne());
                    String sDirAne = "";
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne,"0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityFragments.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = this.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (this.getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
        btn_search.callOnClick();
    }


    /**
     * Adds to the page named by iPage every configured, visual field whose frame belongs there. It
     * walks all settings of the document, and for each row that matches a known section and field
     * name it checks the Campos loaded by leerCampos, not the row being walked.
     */
    public void buildpage01(int iPage) {


        // Null section and field return every setting of the document, so the DAO's order decides
        // the order in which rows appear on each page.
        ArrayList<Campos> lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, null, null);
        for (int i = 0; i < lstCampo.size(); i++) {
            Campos ObjCampos = lstCampo.get(i);
            // Section and field are compared upper-cased, so the stored case does not matter; each
            // block below repeats this test for another field.
            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("DESART")) {
                if (this.cmpDesArt != null) {
                    if (this.cmpDesArt.isVisual()) {
                        // Page 0 (6) takes fields whose frame is neither 8 nor 9 and passes the
                        // frame on, and the build switch then sends it to the first page. For
                        // example, frame 1 is built here, while frame 8 waits for page 1 (iPage
                        // 8).
                        if (iPage == 6) {
                            if (this.cmpDesArt.getFrame() != 8 && this.cmpDesArt.getFrame() != 9) { build_desart(this.cmpDesArt.getFrame()); }
                        } else if (iPage == this.cmpDesArt.getFrame()) {
                            build_desart(this.cmpDesArt.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("CANTOT")) {
                if (this.cmpCanTot != null) {
                    if (this.cmpCanTot.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpCanTot.getFrame() != 8 && this.cmpCanTot.getFrame() != 9) { build_cantot(this.cmpCanTot.getFrame()); }
                        } else if (iPage == this.cmpCanTot.getFrame()) {
                            build_cantot(this.cmpCanTot.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("CODANE03")) {
                if (this.cmpCodAne03 != null) {
                    if (this.cmpCodAne03.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpCodAne03.getFrame() != 8 && this.cmpCodAne03.getFrame() != 9) { build_codane03(this.cmpCodAne03.getFrame()); }
                        } else if (iPage == this.cmpCodAne03.getFrame()) {
                            build_codane03(this.cmpCodAne03.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("CANTOT1")) {
                if (this.cmpCanTot01 != null) {
                    if (this.cmpCanTot01.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpCanTot01.getFrame() != 8 && this.cmpCanTot01.getFrame() != 9) { build_cantot01(this.cmpCanTot01.getFrame()); }
                        } else if (iPage == this.cmpCanTot01.getFrame()) {
                            build_cantot01(this.cmpCanTot01.getFrame());
                        }
                    }
                }
            }

            // The V01 to V04 settings are matched under section "CAD", the section leerCampos
            // loads them from.
            if (ObjCampos.getCabDet().toUpperCase().equals("CAD") && ObjCampos.getCampo().toUpperCase().equals("V04")) {
                if (this.cmpv04 != null) {
                    if (this.cmpv04.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpv04.getFrame() != 8 && this.cmpv04.getFrame() != 9) { build_v04(this.cmpv04.getFrame()); }
                        } else if (iPage == this.cmpv04.getFrame()) {
                            build_v04(this.cmpv04.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("CODANE04")) {
                if (this.cmpCodAne04 != null) {
                    if (this.cmpCodAne04.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpCodAne04.getFrame() != 8 && this.cmpCodAne04.getFrame() != 9) { build_codane04(this.cmpCodAne04.getFrame()); }
                        } else if (iPage == this.cmpCodAne04.getFrame()) {
                            build_codane04(this.cmpCodAne04.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("REFINT02")) {
                if (this.cmpRefint02 != null) {
                    if (this.cmpRefint02.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpRefint02.getFrame() != 8 && this.cmpRefint02.getFrame() != 9) { build_refint02(this.cmpRefint02.getFrame()); }
                        } else if (iPage == this.cmpRefint02.getFrame()) {
                            build_refint02(this.cmpRefint02.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAD") && ObjCampos.getCampo().toUpperCase().equals("V01")) {
                if (this.cmpv01 != null) {
                    if (this.cmpv01.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpv01.getFrame() != 8 && this.cmpv01.getFrame() != 9) { build_v01(this.cmpv01.getFrame()); }
                        } else if (iPage == this.cmpv01.getFrame()) {
                            build_v01(this.cmpv01.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAD") && ObjCampos.getCampo().toUpperCase().equals("V02")) {
                if (this.cmpv02 != null) {
                    if (this.cmpv02.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpv02.getFrame() != 8 && this.cmpv02.getFrame() != 9) { build_v02(this.cmpv02.getFrame()); }
                        } else if (iPage == this.cmpv02.getFrame()) {
                            build_v02(this.cmpv02.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("NUMENT01")) {
                if (this.cmpNumEnt01 != null) {
                    if (this.cmpNumEnt01.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpNumEnt01.getFrame() != 8 && this.cmpNumEnt01.getFrame() != 9) { build_nument01(this.cmpNumEnt01.getFrame()); }
                        } else if (iPage == this.cmpNumEnt01.getFrame()) {
                            build_nument01(this.cmpNumEnt01.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("CANEST")) {
                if (this.cmpCanEst != null) {
                    if (this.cmpCanEst.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpCanEst.getFrame() != 8 && this.cmpCanEst.getFrame() != 9) { build_canest(this.cmpCanEst.getFrame()); }
                        } else if (iPage == this.cmpCanEst.getFrame()) {
                            build_canest(this.cmpCanEst.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("CANREA")) {
                if (this.cmpCanRea != null) {
                    if (this.cmpCanRea.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpCanRea.getFrame() != 8 && this.cmpCanRea.getFrame() != 9) { build_canrea(this.cmpCanRea.getFrame()); }
                        } else if (iPage == this.cmpCanRea.getFrame()) {
                            build_canrea(this.cmpCanRea.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("PESO")) {
                if (this.cmpPeso != null) {
                    if (this.cmpPeso.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpPeso.getFrame() != 8 && this.cmpPeso.getFrame() != 9) { build_peso(this.cmpPeso.getFrame()); }
                        } else if (iPage == this.cmpPeso.getFrame()) {
                            build_peso(this.cmpPeso.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAD") && ObjCampos.getCampo().toUpperCase().equals("V03")) {
                if (this.cmpv03 != null) {
                    if (this.cmpv03.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpv03.getFrame() != 8 && this.cmpv03.getFrame() != 9) { build_v03(this.cmpv03.getFrame()); }
                        } else if (iPage == this.cmpv03.getFrame()) {
                            build_v03(this.cmpv03.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("REFINT")) {
                if (this.cmpRefint != null) {
                    if (this.cmpRefint.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpRefint.getFrame() != 8 && this.cmpRefint.getFrame() != 9) { build_refint(this.cmpRefint.getFrame()); }
                        } else if (iPage == this.cmpRefint.getFrame()) {
                            build_refint(this.cmpRefint.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("ANCHO")) {
                if (this.cmpAncho != null) {
                    if (this.cmpAncho.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpAncho.getFrame() != 8 && this.cmpAncho.getFrame() != 9) { build_ancho(this.cmpAncho.getFrame()); }
                        } else if (iPage == this.cmpAncho.getFrame()) {
                            build_ancho(this.cmpAncho.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("LARGO")) {
                if (this.cmpLargo != null) {
                    if (this.cmpLargo.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpLargo.getFrame() != 8 && this.cmpLargo.getFrame() != 9) { build_largo(this.cmpLargo.getFrame()); }
                        } else if (iPage == this.cmpLargo.getFrame()) {
                            build_largo(this.cmpLargo.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("DET") && ObjCampos.getCampo().toUpperCase().equals("PROFUNDI")) {
                if (this.cmpProfundi != null) {
                    if (this.cmpProfundi.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpProfundi.getFrame() != 8 && this.cmpProfundi.getFrame() != 9) { build_profundi(this.cmpProfundi.getFrame()); }
                        } else if (iPage == this.cmpProfundi.getFrame()) {
                            build_profundi(this.cmpProfundi.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("NUMREA")) {
                if (this.cmpNumRea != null) {
                    if (this.cmpNumRea.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpNumRea.getFrame() != 8 && this.cmpNumRea.getFrame() != 9) { build_numrea(this.cmpNumRea.getFrame()); }
                        } else if (iPage == this.cmpNumRea.getFrame()) {
                            build_numrea(this.cmpNumRea.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("PESTOT")) {
                if (this.cmpPesTot != null) {
                    if (this.cmpPesTot.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpPesTot.getFrame() != 8 && this.cmpPesTot.getFrame() != 9) { build_pestot(this.cmpPesTot.getFrame()); }
                        } else if (iPage == this.cmpPesTot.getFrame()) {
                            build_pestot(this.cmpPesTot.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("COMMEM")) {
                if (this.cmpCommem != null) {
                    if (this.cmpCommem.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpCommem.getFrame() != 8 && this.cmpCommem.getFrame() != 9) { build_commem(this.cmpCommem.getFrame()); }
                        } else if (iPage == this.cmpCommem.getFrame()) {
                            build_commem(this.cmpCommem.getFrame());
                        }
                    }
                }
            }

            // The lugrec and lugent builders read their settings' etiquettes, which these null
            // checks guarantee exist.
            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("LUGREC")) {
                if (this.cmpLugRec != null) {
                    if (this.cmpLugRec.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpLugRec.getFrame() != 8 && this.cmpLugRec.getFrame() != 9) { build_lugrec(this.cmpLugRec.getFrame()); }
                        } else if (iPage == this.cmpLugRec.getFrame()) {
                            build_lugrec(this.cmpLugRec.getFrame());
                        }
                    }
                }
            }

            if (ObjCampos.getCabDet().toUpperCase().equals("CAB") && ObjCampos.getCampo().toUpperCase().equals("LUGENT")) {
                if (this.cmpLugEnt != null) {
                    if (this.cmpLugEnt.isVisual()) {
                        if (iPage == 6) {
                            if (this.cmpLugEnt.getFrame() != 8 && this.cmpLugEnt.getFrame() != 9) { build_lugEnt(this.cmpLugEnt.getFrame()); }
                        } else if (iPage == this.cmpLugEnt.getFrame()) {
                            build_lugEnt(this.cmpLugEnt.getFrame());
                        }
                    }
                }
            }

        }

    }



}
