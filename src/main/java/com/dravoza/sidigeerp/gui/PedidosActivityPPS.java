/*
 * Captures and saves a single-article document whose fields are switched on, labelled and made
 * required by configuration rows fetched with DocDAO.getCampos for "E1" and the document code
 * param1. onCreate reads the intent extras and loads the document configuration, then runs
 * leerCampos, buildForm, setForm and setListeners in that order: setForm needs both the Campos
 * rows and the bound views, and setListeners needs the bound buttons. Lookup dialogs
 * (searchCodArt, searchCodAne03, searchCodAne04, searchV04) write the chosen codes into the shared
 * header cabecera_pedido and the detail list data_movdet. The send button checks required fields,
 * copies the typed values into the same objects and calls SaveDoc. SaveDoc adds dates, location,
 * currency and a new number, stores the document through DocDAO.GuardarDocPPS and may then open a
 * printable format with print, close and share callbacks.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
 * Screen state lives in fields because the dialogs' listeners and the send handler run at
 * different times but must build one header and one detail list between them.
 */
public class PedidosActivityPPS extends BaseActivity {
    /**
     * param1 is the upper-cased document code: it keys every configuration lookup, becomes the
     * header's CodDoc and keys the V0X combos. param2 feeds the article search filter and becomes
     * CodSubAlm on each detail line.
     */
    private String param1;
    private String param2;
    private String param3;
    private String sTitulo = "";
    /**
     * Currency configuration row; when present, its getValor replaces the "MN" default that
     * SaveDoc otherwise writes to xTipMon.
     */
    private Campos cmpxTipMon = null;
    /**
     * Header under construction: the lookups set CodAne03, CodAne04 and V01–V04, the send handler
     * sets the typed header values and the session user's CodRes and CodAne, and SaveDoc adds
     * dates, number and related-document data.
     */
    private MovCab cabecera_pedido = new MovCab();
    /**
     * Detail lines. searchCodArt clears the list and adds exactly one line per pick, and the send
     * handler writes only to index 0, so the document holds one article; an empty list blocks
     * sending.
     */
    private ArrayList<MovDet> data_movdet = new ArrayList<>();
    /**
     * Document configuration for "E1" and param1; null when the extras are missing or no row
     * matches, in which case onCreate finishes the activity. SaveDoc passes it to GuardarDocPPS.
     */
    private CfgDoc00 cfgDoc00;

    /**
     * Field configuration rows filled by leerCampos; each stays null when getCampos returns no
     * row, and checkVisible and checkReq then treat the field as hidden and not required.
     */
    private Campos cmpVisPreApk = null;
    private Campos cmpDesArt = null;
    private Campos cmpCanTot = null;
    private Campos cmpCodAne03 = null;
    private Campos cmpCanTot01 = null;
    private Campos cmpv04 = null;
    private Campos cmpCodAne04 = null;
    private Campos cmpRefint02 = null;
    private Campos cmpv01 = null;
    private Campos cmpv02 = null;
    private Campos cmpNumEnt01 = null;
    private Campos cmpCanEst = null;
    private Campos cmpCanRea = null;
    private Campos cmpPeso = null;
    private Campos cmpv03 = null;
    private Campos cmpRefint = null;
    private Campos cmpAncho = null;
    private Campos cmpLargo = null;
    private Campos cmpProfundi = null;
    private Campos cmpNumRea = null;
    private Campos cmpPesTot = null;
    private Campos cmpCommem = null;

    /**
     * Items of the open V0X dialog, filled in the same loop and order as rowItems, so a list
     * position indexes both.
     */
    private ArrayList<Maetabdet> data_adi = new ArrayList<>();
    /**
     * Results of the last article or annex search. The list adapter is built from rowItems in the
     * same order, so the clicked position indexes these lists directly; each list is cleared after
     * a pick.
     */
    private List<Articulos> live_codart = new ArrayList<>();
    private List<Anexos> live_codane03 = new ArrayList<>();
    private List<Anexos> live_codane04 = new ArrayList<>();
    /**
     * Row models shared by every lookup dialog; each dialog clears it when it opens and again
     * before each search, so only the open dialog's rows remain.
     */
    private List<RowItem> rowItems = new ArrayList<>();

    /**
     * Label views: setForm writes the configured caption into each and hides it together with its
     * rl_ container.
     */
    private TextView subtitle;
    private TextView lbl_desart;
    private TextView lbl_cantot;
    private TextView lbl_codane03;
    private TextView lbl_cantot01;
    private TextView lbl_v04;
    private TextView lbl_codane04;
    private TextView lbl_refint02;
    private TextView lbl_v01;
    private TextView lbl_v02;
    private TextView lbl_nument01;
    private TextView lbl_canest;
    private TextView lbl_canrea;
    private TextView lbl_peso;
    private TextView lbl_v03;
    private TextView lbl_refint;
    private TextView lbl_ancho;
    private TextView lbl_largo;
    private TextView lbl_profundi;
    private TextView lbl_numrea;
    private TextView lbl_pestot;
    private TextView lbl_commem;

    /**
     * Input boxes. desart, codane03 and codane04 are disabled in buildForm and receive text only
     * from their lookup dialogs, as "code-name".
     */
    private EditText desart;
    private EditText cantot;
    private EditText codane03;
    private EditText cantot01;
    private EditText v04;
    private EditText codane04;
    private EditText refint02;
    private EditText v01;
    private EditText v02;
    private EditText nument01;
    private EditText canest;
    private EditText canrea;
    private EditText peso;
    private EditText v03;
    private EditText refint;
    private EditText ancho;
    private EditText largo;
    private EditText profundi;
    private EditText numrea;
    private EditText pestot;
    private EditText commem;

    /**
     * Row containers: setForm hides each one with View.GONE so a field without a visible
     * configuration takes no space.
     */
    private RelativeLayout rl_desart;
    private RelativeLayout rl_cantot;
    private RelativeLayout rl_codane03;
    private RelativeLayout rl_cantot01;
    private RelativeLayout rl_v04;
    private RelativeLayout rl_codane04;
    private RelativeLayout rl_refint02;
    private RelativeLayout rl_v01;
    private RelativeLayout rl_v02;
    private RelativeLayout rl_nument01;
    private RelativeLayout rl_canest;
    private RelativeLayout rl_canrea;
    private RelativeLayout rl_peso;
    private RelativeLayout rl_v03;
    private RelativeLayout rl_refint;
    private RelativeLayout rl_ancho;
    private RelativeLayout rl_largo;
    private RelativeLayout rl_profundi;
    private RelativeLayout rl_numrea;
    private RelativeLayout rl_pestot;
    private RelativeLayout rl_commem;

    /**
     * Buttons that open the lookup dialogs; setListeners maps Bsqv01 to Bsqv04 onto searchV04 with
     * arguments 1 to 4.
     */
    private Button Bsqdesart;
    private Button Bsqcodane03;
    private Button Bsqv04;
    private Button Bsqcodane04;
    private Button Bsqrefint02;
    private Button Bsqv01;
    private Button Bsqv02;
    private Button Bsqv03;

    private Button cancelar;
    private Button enviar;
    /**
     * Related document code, number and event from the intent. SaveDoc stores the code and number
     * in TipTr1 and NumRf1 and passes all three to GuardarDocPPS; searchV04 also uses the event to
     * pick the combo.
     */
    private String sCodDocRel;
    private String sNumDocRel;
    private String sEventoRel;

    /**
     * Reads the launch parameters, checks the configuration, builds the form and shows the user's
     * annex in the subtitle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_p_p_s);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // OPCION_PARAM1 must be present, since toUpperCase runs on it directly and the
            // resulting code keys every lookup below.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            sTitulo = extras.getString("TITU_TRANSACCION");
            sCodDocRel = extras.getString("CODDOC_REL");
            sNumDocRel = extras.getString("NUMDOC_REL");
            sEventoRel = extras.getString("EVENTO_REL");
            // The configuration is fetched only when extras exist, so a launch without extras
            // always takes the finish branch below.
            cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param1);
        }
        // finish() only asks the activity to close; the rest of onCreate still runs before that
        // happens.
        if (cfgDoc00 == null) {
            Toast.makeText(this, "No se encontró la configuración del documento " + param1, Toast.LENGTH_SHORT).show();
            finish();
        }
        Date fecha=new Date();
        // hh is the 12-hour field with the "a" marker, so 3 PM shows as "03:00:00 PM" in the
        // title, unlike the 24-hour format SaveDoc stores.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String  fecHis = dateFormat.format(fecha);
        setTitle(sTitulo+" "+fecHis);
        // Order matters: setForm reads the Campos rows from leerCampos and the views from
        // buildForm, and setListeners attaches handlers to the views that buildForm bound.
        leerCampos();
        buildForm();
        setForm();
        setListeners();
        // The subtitle reads "param1 - name", with an empty name when no annex matches the session
        // user's CodAne.
        SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
        Anexos anexo = AnexosDAO.getInstance(this).getAnexxCodigo(usuario.getCodAne());
        String nomAne = "";
        if(anexo!=null){
            nomAne=BOUtil.null2blank(anexo.getNomAne());
        }
        subtitle.setText(param1+" - "+nomAne);
    }

    /**
     * Loads each field's configuration with getCampos("E1", param1, section, field) and keeps only
     * the first returned row; an empty result leaves the field null. Sections used are "CAB",
     * "DET" and, for V01–V04, "CAD".
     */
    private void leerCampos() {
        ArrayList<Campos> lstCampo;
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "VisPreApk");
        if (lstCampo.size() > 0) {
            cmpVisPreApk = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "XTIPMON");
        if (lstCampo.size() > 0) {
            cmpxTipMon = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "DESART");
        if (lstCampo.size() > 0) {
            cmpDesArt = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANTOT");
        if (lstCampo.size() > 0) {
            cmpCanTot = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "CODANE03");
        if (lstCampo.size() > 0) {
            cmpCodAne03 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANTOT01");
        if (lstCampo.size() > 0) {
            cmpCanTot01 = lstCampo.get(0);
        }
        // V04, like V01, V02 and V03, is looked up in section "CAD", not "CAB" or "DET".
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V04");
        if (lstCampo.size() > 0) {
            cmpv04 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "CODANE04");
        if (lstCampo.size() > 0) {
            cmpCodAne04 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "REFINT02");
        if (lstCampo.size() > 0) {
            cmpRefint02 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V01");
        if (lstCampo.size() > 0) {
            cmpv01 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V02");
        if (lstCampo.size() > 0) {
            cmpv02 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "NUMENT01");
        if (lstCampo.size() > 0) {
            cmpNumEnt01 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANEST");
        if (lstCampo.size() > 0) {
            cmpCanEst = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "CANREA");
        if (lstCampo.size() > 0) {
            cmpCanRea = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "PESO");
        if (lstCampo.size() > 0) {
            cmpPeso = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAD", "V03");
        if (lstCampo.size() > 0) {
            cmpv03 = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "REFINT");
        if (lstCampo.size() > 0) {
            cmpRefint = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "ANCHO");
        if (lstCampo.size() > 0) {
            cmpAncho = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "LARGO");
        if (lstCampo.size() > 0) {
            cmpLargo = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "PROFUNDI");
        if (lstCampo.size() > 0) {
            cmpProfundi = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "NUMREA");
        if (lstCampo.size() > 0) {
            cmpNumRea = lstCampo.get(0);
        }

        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "PESTOT");
        if (lstCampo.size() > 0) {
            cmpPesTot = lstCampo.get(0);
        }
        lstCampo = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", "COMMEM");
        if (lstCampo.size() > 0) {
            cmpCommem = lstCampo.get(0);
        }

    }

    /**
     * True only when a configuration row exists and is marked required, so a field with no row is
     * never required.
     */
    private boolean checkReq(Campos campo) {
        Boolean rs = false;
        if (campo != null && campo.isReque()) {
            rs = true;
        }
        return rs;
    }

    /**
     * True only when a configuration row exists and is marked visual; setForm uses this to show or
     * hide a field.
     */
    private boolean checkVisible(Campos campo) {
        Boolean rs = false;
        if (campo != null && campo.isVisual()) {
            rs = true;
        }
        return rs;
    }

    /**
     * Binds every view once, before setForm and setListeners use them.
     */
    private void buildForm() {
        subtitle = (TextView) findViewById(R.id.subtitle);
        lbl_desart = (TextView) findViewById(R.id.lbl_desart);
        rl_desart = (RelativeLayout) findViewById(R.id.rl_desart);
        desart = (EditText) findViewById(R.id.desart);
        // desart is disabled and not focusable so it can be filled only by searchCodArt; the black
        // text color is set explicitly for the disabled box.
        desart.setEnabled(false);
        desart.setFocusable(false);
        desart.setTextColor(Color.BLACK);
        Bsqdesart = (Button) findViewById(R.id.Bsqdesart);
        lbl_cantot = (TextView) findViewById(R.id.lbl_cantot);
        rl_cantot = (RelativeLayout) findViewById(R.id.rl_cantot);
        cantot = (EditText) findViewById(R.id.cantot);
        lbl_codane03 = (TextView) findViewById(R.id.lbl_codane03);
        rl_codane03 = (RelativeLayout) findViewById(R.id.rl_codane03);
        codane03 = (EditText) findViewById(R.id.codane03);
        // Same treatment as desart: codane03 is filled only from searchCodAne03.
        codane03.setEnabled(false);
        codane03.setFocusable(false);
        codane03.setTextColor(Color.BLACK);
        Bsqcodane03 = (Button) findViewById(R.id.Bsqcodane03);
        lbl_cantot01 = (TextView) findViewById(R.id.lbl_cantot01);
        rl_cantot01 = (RelativeLayout) findViewById(R.id.rl_cantot01);
        cantot01 = (EditText) findViewById(R.id.cantot01);
        lbl_v04 = (TextView) findViewById(R.id.lbl_v04);
        rl_v04 = (RelativeLayout) findViewById(R.id.rl_v04);
        v04 = (EditText) findViewById(R.id.v04);
        Bsqv04 = (Button) findViewById(R.id.BsqV04);
        lbl_codane04 = (TextView) findViewById(R.id.lbl_codane04);
        rl_codane04 = (RelativeLayout) findViewById(R.id.rl_codane04);
        codane04 = (EditText) findViewById(R.id.codane04);
        // Same treatment as desart: codane04 is filled only from searchCodAne04.
        codane04.setEnabled(false);
        codane04.setFocusable(false);
        codane04.setTextColor(Color.BLACK);
        Bsqcodane04 = (Button) findViewById(R.id.Bsqcodane04);
        lbl_refint02 = (TextView) findViewById(R.id.lbl_refint02);
        rl_refint02 = (RelativeLayout) findViewById(R.id.rl_refint02);
        refint02 = (EditText) findViewById(R.id.refint02);
        Bsqrefint02 = (Button) findViewById(R.id.Bsqrefint02);
        lbl_v01 = (TextView) findViewById(R.id.lbl_v01);
        rl_v01 = (RelativeLayout) findViewById(R.id.rl_v01);
        v01 = (EditText) findViewById(R.id.v01);
        Bsqv01 = (Button) findViewById(R.id.BsqV01);
        lbl_v02 = (TextView) findViewById(R.id.lbl_v02);
        rl_v02 = (RelativeLayout) findViewById(R.id.rl_v02);
        v02 = (EditText) findViewById(R.id.v02);
        Bsqv02 = (Button) findViewById(R.id.BsqV02);
        lbl_nument01 = (TextView) findViewById(R.id.lbl_nument01);
        rl_nument01 = (RelativeLayout) findViewById(R.id.rl_nument01);
        nument01 = (EditText) findViewById(R.id.nument01);
        lbl_canest = (TextView) findViewById(R.id.lbl_canest);
        rl_canest = (RelativeLayout) findViewById(R.id.rl_canest);
        canest = (EditText) findViewById(R.id.canest);
        lbl_canrea = (TextView) findViewById(R.id.lbl_canrea);
        rl_canrea = (RelativeLayout) findViewById(R.id.rl_canrea);
        canrea = (EditText) findViewById(R.id.canrea);
        lbl_peso = (TextView) findViewById(R.id.lbl_peso);
        rl_peso = (RelativeLayout) findViewById(R.id.rl_peso);
        peso = (EditText) findViewById(R.id.peso);
        lbl_v03 = (TextView) findViewById(R.id.lbl_v03);
        rl_v03 = (RelativeLayout) findViewById(R.id.rl_v03);
        v03 = (EditText) findViewById(R.id.v03);
        Bsqv03 = (Button) findViewById(R.id.BsqV03);
        lbl_refint = (TextView) findViewById(R.id.lbl_refint);
        rl_refint = (RelativeLayout) findViewById(R.id.rl_refint);
        refint = (EditText) findViewById(R.id.refint);
        lbl_ancho = (TextView) findViewById(R.id.lbl_ancho);
        rl_ancho = (RelativeLayout) findViewById(R.id.rl_ancho);
        ancho = (EditText) findViewById(R.id.ancho);
        lbl_largo = (TextView) findViewById(R.id.lbl_largo);
        rl_largo = (RelativeLayout) findViewById(R.id.rl_largo);
        largo = (EditText) findViewById(R.id.largo);
        lbl_profundi = (TextView) findViewById(R.id.lbl_profundi);
        rl_profundi = (RelativeLayout) findViewById(R.id.rl_profundi);
        profundi = (EditText) findViewById(R.id.profundi);
        lbl_numrea = (TextView) findViewById(R.id.lbl_numrea);
        rl_numrea = (RelativeLayout) findViewById(R.id.rl_numrea);
        numrea = (EditText) findViewById(R.id.numrea);
        lbl_pestot = (TextView) findViewById(R.id.lbl_pestot);
        rl_pestot = (RelativeLayout) findViewById(R.id.rl_pestot);
        pestot = (EditText) findViewById(R.id.pestot);
        lbl_commem = (TextView) findViewById(R.id.lbl_commem);
        rl_commem = (RelativeLayout) findViewById(R.id.rl_commem);
        commem = (EditText) findViewById(R.id.commem);

        // Footer buttons: cancelar closes without saving, enviar validates and saves.
        cancelar = (Button) findViewById(R.id.cancelar);
        enviar = (Button) findViewById(R.id.enviar);
    }

    /**
     * For each field, hides label and container when checkVisible fails and otherwise shows them
     * with the configured caption from getEtique. Visibility and requirement are set apart: the
     * send handler calls checkReq whether or not the row was hidden here.
     */
    private void setForm() {
        if (!checkVisible(cmpDesArt)) {
            lbl_desart.setVisibility(View.GONE);
            rl_desart.setVisibility(View.GONE);
        } else {
            lbl_desart.setVisibility(View.VISIBLE);
            rl_desart.setVisibility(View.VISIBLE);
            lbl_desart.setText(cmpDesArt.getEtique());
        }
        if (!checkVisible(cmpCanTot)) {
            lbl_cantot.setVisibility(View.GONE);
            rl_cantot.setVisibility(View.GONE);
        } else {
            lbl_cantot.setVisibility(View.VISIBLE);
            rl_cantot.setVisibility(View.VISIBLE);
            lbl_cantot.setText(cmpCanTot.getEtique());
        }
        if (!checkVisible(cmpCodAne03)) {
            lbl_codane03.setVisibility(View.GONE);
            rl_codane03.setVisibility(View.GONE);
        } else {
            lbl_codane03.setVisibility(View.VISIBLE);
            rl_codane03.setVisibility(View.VISIBLE);
            lbl_codane03.setText(cmpCodAne03.getEtique());
        }
        if (!checkVisible(cmpCanTot01)) {
            lbl_cantot01.setVisibility(View.GONE);
            rl_cantot01.setVisibility(View.GONE);
        } else {
            lbl_cantot01.setVisibility(View.VISIBLE);
            rl_cantot01.setVisibility(View.VISIBLE);
            lbl_cantot01.setText(cmpCanTot01.getEtique());
        }
        if (!checkVisible(cmpv04)) {
            lbl_v04.setVisibility(View.GONE);
            rl_v04.setVisibility(View.GONE);
        } else {
            lbl_v04.setVisibility(View.VISIBLE);
            rl_v04.setVisibility(View.VISIBLE);
            lbl_v04.setText(cmpv04.getEtique());
        }
        if (!checkVisible(cmpCodAne04)) {
            lbl_codane04.setVisibility(View.GONE);
            rl_codane04.setVisibility(View.GONE);
        } else {
            lbl_codane04.setVisibility(View.VISIBLE);
            rl_codane04.setVisibility(View.VISIBLE);
            lbl_codane04.setText(cmpCodAne04.getEtique());
        }
        if (!checkVisible(cmpRefint02)) {
            lbl_refint02.setVisibility(View.GONE);
            rl_refint02.setVisibility(View.GONE);
        } else {
            lbl_refint02.setVisibility(View.VISIBLE);
            rl_refint02.setVisibility(View.VISIBLE);
            lbl_refint02.setText(cmpRefint02.getEtique());
        }
        if (!checkVisible(cmpv01)) {
            lbl_v01.setVisibility(View.GONE);
            rl_v01.setVisibility(View.GONE);
        } else {
            lbl_v01.setVisibility(View.VISIBLE);
            rl_v01.setVisibility(View.VISIBLE);
            lbl_v01.setText(cmpv01.getEtique());
        }
        if (!checkVisible(cmpv02)) {
            lbl_v02.setVisibility(View.GONE);
            rl_v02.setVisibility(View.GONE);
        } else {
            lbl_v02.setVisibility(View.VISIBLE);
            rl_v02.setVisibility(View.VISIBLE);
            lbl_v02.setText(cmpv02.getEtique());
        }
        if (!checkVisible(cmpNumEnt01)) {
            lbl_nument01.setVisibility(View.GONE);
            rl_nument01.setVisibility(View.GONE);
        } else {
            lbl_nument01.setVisibility(View.VISIBLE);
            rl_nument01.setVisibility(View.VISIBLE);
            lbl_nument01.setText(cmpNumEnt01.getEtique());
        }
        if (!checkVisible(cmpCanEst)) {
            lbl_canest.setVisibility(View.GONE);
            rl_canest.setVisibility(View.GONE);
        } else {
            lbl_canest.setVisibility(View.VISIBLE);
            rl_canest.setVisibility(View.VISIBLE);
            lbl_canest.setText(cmpCanEst.getEtique());
        }
        if (!checkVisible(cmpCanRea)) {
            lbl_canrea.setVisibility(View.GONE);
            rl_canrea.setVisibility(View.GONE);
        } else {
            lbl_canrea.setVisibility(View.VISIBLE);
            rl_canrea.setVisibility(View.VISIBLE);
            lbl_canrea.setText(cmpCanRea.getEtique());
        }
        if (!checkVisible(cmpPeso)) {
            lbl_peso.setVisibility(View.GONE);
            rl_peso.setVisibility(View.GONE);
        } else {
            lbl_peso.setVisibility(View.VISIBLE);
            rl_peso.setVisibility(View.VISIBLE);
            lbl_peso.setText(cmpPeso.getEtique());
        }
        if (!checkVisible(cmpv03)) {
            lbl_v03.setVisibility(View.GONE);
            rl_v03.setVisibility(View.GONE);
        } else {
            lbl_v03.setVisibility(View.VISIBLE);
            rl_v03.setVisibility(View.VISIBLE);
            lbl_v03.setText(cmpv03.getEtique());
        }
        if (!checkVisible(cmpRefint)) {
            lbl_refint.setVisibility(View.GONE);
            rl_refint.setVisibility(View.GONE);
        } else {
            lbl_refint.setVisibility(View.VISIBLE);
            rl_refint.setVisibility(View.VISIBLE);
            lbl_refint.setText(cmpRefint.getEtique());
        }
        if (!checkVisible(cmpAncho)) {
            lbl_ancho.setVisibility(View.GONE);
            rl_ancho.setVisibility(View.GONE);
        } else {
            lbl_ancho.setVisibility(View.VISIBLE);
            rl_ancho.setVisibility(View.VISIBLE);
            lbl_ancho.setText(cmpAncho.getEtique());
        }
        if (!checkVisible(cmpLargo)) {
            lbl_largo.setVisibility(View.GONE);
            rl_largo.setVisibility(View.GONE);
        } else {
            lbl_largo.setVisibility(View.VISIBLE);
            rl_largo.setVisibility(View.VISIBLE);
            lbl_largo.setText(cmpLargo.getEtique());
        }
        if (!checkVisible(cmpProfundi)) {
            lbl_profundi.setVisibility(View.GONE);
            rl_profundi.setVisibility(View.GONE);
        } else {
            lbl_profundi.setVisibility(View.VISIBLE);
            rl_profundi.setVisibility(View.VISIBLE);
            lbl_profundi.setText(cmpProfundi.getEtique());
        }
        if (!checkVisible(cmpNumRea)) {
            lbl_numrea.setVisibility(View.GONE);
            rl_numrea.setVisibility(View.GONE);
        } else {
            lbl_numrea.setVisibility(View.VISIBLE);
            rl_numrea.setVisibility(View.VISIBLE);
            lbl_numrea.setText(cmpNumRea.getEtique());
        }

        if (!checkVisible(cmpPesTot)) {
            lbl_pestot.setVisibility(View.GONE);
            rl_pestot.setVisibility(View.GONE);
        } else {
            lbl_pestot.setVisibility(View.VISIBLE);
            rl_pestot.setVisibility(View.VISIBLE);
            lbl_pestot.setText(cmpPesTot.getEtique());
        }
        if (!checkVisible(cmpCommem)) {
            lbl_commem.setVisibility(View.GONE);
            rl_commem.setVisibility(View.GONE);
        } else {
            lbl_commem.setVisibility(View.VISIBLE);
            rl_commem.setVisibility(View.VISIBLE);
            lbl_commem.setText(cmpCommem.getEtique());
        }
    }

    /**
     * Wires each lookup button to its dialog and the two footer buttons to cancel and send.
     */
    private void setListeners() {
        Bsqdesart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchCodArt();
            }
        });
        Bsqcodane03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchCodAne03();
            }
        });
        Bsqv04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The integer selects which of V01–V04 the combo dialog fills; Bsqv01, Bsqv02 and
                // Bsqv03 pass 1, 2 and 3.
                searchV04(4);
            }
        });
        Bsqcodane04.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchCodAne04();
            }
        });
        Bsqrefint02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
        Bsqv01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchV04(1);
            }
        });
        Bsqv02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchV04(2);
            }
        });
        Bsqv03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                searchV04(3);
            }
        });
        // Closes the screen without saving; nothing entered so far is persisted.
        cancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // Checks the fields in a fixed order. The first failure shows an alert and returns, so the
        // user sees one message at a time and must press again after each correction.
        enviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Boolean isValid = true;
                // An empty detail list means no article was picked. The message uses the DESART
                // caption, or the fixed text "Tipo de mezcla" when that field has no configuration
                // row.
                if (data_movdet.size() == 0) {
                    if (cmpDesArt == null){
                        BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '"+"Tipo de mezcla" + "'");
                        isValid = false; return;
                    }else{
                        BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '"+cmpDesArt.getEtique() + "'");
                        isValid = false; return;
                    }
                }
                // Typed fields are checked on the box text, while dialog-filled fields (CodAne03,
                // V04, CodAne04, V01, V02, V03) are checked on the header value, which holds only
                // the code that the box shows as "code-name".
                if (BOUtil.null2blank(cantot.getText().toString()).length() == 0 && checkReq(cmpCanTot)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpCanTot.getEtique() + "'");
                    isValid = false; return;
                }

                // A required CodAne03 passes only after a pick in searchCodAne03, since that
                // dialog is the only writer of this header value.
                if (BOUtil.null2blank(cabecera_pedido.getCodAne03()).length() == 0 && checkReq(cmpCodAne03)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpCodAne03.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(cantot01.getText().toString()).length() == 0 && checkReq(cmpCanTot01)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpCanTot01.getEtique() + "'");
                    isValid = false; return;
                }

                // V04 is set only by searchV04(4); the same holds for V01, V02 and V03 with their
                // own arguments.
                if (BOUtil.null2blank(cabecera_pedido.getV04()).length() == 0 && checkReq(cmpv04)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpv04.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(cabecera_pedido.getCodAne04()).length() == 0 && checkReq(cmpCodAne04)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpCodAne04.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(refint02.getText().toString()).length() == 0 && checkReq(cmpRefint02)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpRefint02.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(cabecera_pedido.getV01()).length() == 0 && checkReq(cmpv01)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpv01.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(cabecera_pedido.getV02()).length() == 0 && checkReq(cmpv02)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpv02.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(nument01.getText().toString()).length() == 0 && checkReq(cmpNumEnt01)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpNumEnt01.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(canest.getText().toString()).length() == 0 && checkReq(cmpCanEst)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpCanEst.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(canrea.getText().toString()).length() == 0 && checkReq(cmpCanRea)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpCanRea.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(peso.getText().toString()).length() == 0 && checkReq(cmpPeso)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpPeso.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(cabecera_pedido.getV03()).length() == 0 && checkReq(cmpv03)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpv03.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(refint.getText().toString()).length() == 0 && checkReq(cmpRefint)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpRefint.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(ancho.getText().toString()).length() == 0 && checkReq(cmpAncho)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpAncho.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(largo.getText().toString()).length() == 0 && checkReq(cmpLargo)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpLargo.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(profundi.getText().toString()).length() == 0 && checkReq(cmpProfundi)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpProfundi.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(numrea.getText().toString()).length() == 0 && checkReq(cmpNumRea)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpNumRea.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(pestot.getText().toString()).length() == 0 && checkReq(cmpPesTot)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpPesTot.getEtique() + "'");
                    isValid = false; return;
                }

                if (BOUtil.null2blank(commem.getText().toString()).length() == 0 && checkReq(cmpCommem)) {
                    BOUtil.alertView(PedidosActivityPPS.this, "Error", "Ingresar '" + cmpCommem.getEtique() + "'");
                    isValid = false; return;
                }

                // Reached only after every check above passed, since each failure returns first.
                if (isValid) {
                    // The header records the session user's CodRes and CodAne.
                    SiMaeUsu usuario = UsuarioDAO.getInstance(PedidosActivityPPS.this).getSesionUsuario();
                    cabecera_pedido.setCodRes(usuario.getCodRes());
                    cabecera_pedido.setCodAne(usuario.getCodAne());

                    // A non-numeric or empty quantity throws in new Double and is ignored, so
                    // CanTot keeps the 1.0 set when the article was picked; for example "2.5"
                    // stores 2.5, while "" or "abc" leaves 1.0.
                    try {
                        String cant = cantot.getText().toString();
                        data_movdet.get(0).setCanTot(new Double(cant));
                    }catch (Exception ex){}

                    // Unlike CanTot, these quantities and measures are stored as the text typed,
                    // without parsing.
                    data_movdet.get(0).setCanTot01(BOUtil.null2blank(cantot01.getText().toString()));
                    cabecera_pedido.setRefint02(BOUtil.null2blank(refint02.getText().toString()));


                    cabecera_pedido.setNumEnt01(BOUtil.null2blank(nument01.getText().toString()));
                    data_movdet.get(0).setCanRea(BOUtil.null2blank(canrea.getText().toString()));
                    data_movdet.get(0).setCanEst(BOUtil.null2blank(canest.getText().toString()));
                    data_movdet.get(0).setPeso(BOUtil.null2blank(peso.getText().toString()));
                    cabecera_pedido.setRefint(BOUtil.null2blank(refint.getText().toString()));
                    data_movdet.get(0).setAncho(BOUtil.null2blank(ancho.getText().toString()));
                    data_movdet.get(0).setLargo(BOUtil.null2blank(largo.getText().toString()));
                    data_movdet.get(0).setProfundi(BOUtil.null2blank(profundi.getText().toString()));
                    cabecera_pedido.setNumrea(BOUtil.null2blank(numrea.getText().toString()));
                    cabecera_pedido.setPesTot(BOUtil.null2blank(pestot.getText().toString()));
                    cabecera_pedido.setComMem(BOUtil.null2blank(commem.getText().toString()));

                    // The return value is not used here; SaveDoc reports success or failure
                    // through its own toasts.
                    SaveDoc();
                }
            }
        });
    }

    /**
     * Opens a near-full-screen dialog to pick the document's article. Searches go through
     * buscarProductosPedidosOS with the typed text and the param2 filter; a tap replaces
     * data_movdet with one line for that article and writes "code-name" into desart.
     */
    public void searchCodArt() {
        rowItems.clear();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this);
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
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Buscar Articulo : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);

        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes live_codart, which matches the rowItems order the adapter
                // was built from.
                Articulos art = live_codart.get(position);
                live_codart.clear();
                desart.setText(art.getCodArt() +"-"+ BOUtil.getName(art.getDesArt()));
                MovDet m = new MovDet();
                m.setCodArt(art.getCodArt());
                m.setDesArt1(art.getDesArt());
                // The new line starts at price 0.00 and quantity 1.0; the send handler may later
                // replace the quantity with the typed CANTOT.
                m.setPreVta(0.00);
                m.setCanTot(1.0);
                // Clearing before adding keeps a single detail line, so picking again swaps the
                // article instead of adding a second one.
                data_movdet.clear();
                data_movdet.add(m);
                alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityPPS.this).getDB();
                live_codart.clear();
                rowItems.clear();
                // The filter is param2 upper-cased and wrapped in single quotes; for example
                // "al01" becomes "'AL01'", and the second toUpperCase at the call leaves it
                // unchanged.
                String filtro = "'"+param2.toUpperCase()+"'";
                ArticulosDAO art_db = new ArticulosDAO(PedidosActivityPPS.this, DB);
                // The field is replaced by the returned list, which later taps index into.
                live_codart = art_db.buscarProductosPedidosOS(txt_search.getText().toString(), filtro.toUpperCase());
                titulo.setText("LISTA : " + live_codart.size() + " REGISTROS");
                for (int i = 0; i < live_codart.size(); i++) {
                    Articulos art = live_codart.get(i);
                    String sNomAne = BOUtil.null2blank(art.getDesArt());
                    String sDirAne = BOUtil.null2blank(art.getCodArt());
                    // The first argument is the row index as two digits, for example 0 gives "00"
                    // and 12 gives "12"; article rows pass the description before the code.
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.btn_paq, sNomAne, sDirAne, "0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityPPS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        // Width is the full screen width and height is 98% of the screen, truncated; for example a
        // 1080x2340 screen gives 1080 by 2293, since 2340*0.98 = 2293.2.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialog.show();
        // The size is applied after show(), once the dialog's window exists and has been laid out.
        alertDialog.getWindow().setLayout(xwidth, xheight);
        // Runs one search with the still-empty text box as soon as the dialog opens, so the list
        // is filled without a tap.
        btn_search.callOnClick();
    }

    /**
     * Picks the annex stored as CodAne03 from annexes returned by searchAnexosPPS, using the field
     * configuration's Param1 as second argument; the header keeps only the code and codane03 shows
     * "code-name".
     */
    public void searchCodAne03() {
        rowItems.clear();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this);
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
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        // The caption comes from cmpCodAne03, so this dialog needs that configuration row to
        // exist.
        lbl_search.setText("Buscar "+cmpCodAne03.getEtique()+" : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);

        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes live_codane03, built in the same order as rowItems.
                Anexos obj = live_codane03.get(position);
                live_codane03.clear();
                codane03.setText(obj.getCodAne() +"-"+ BOUtil.getName(obj.getNomAne()));
                cabecera_pedido.setCodAne03(obj.getCodAne());
                alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityPPS.this).getDB();
                live_codane03.clear();
                rowItems.clear();
                AnexosDAO anx_db = new AnexosDAO(PedidosActivityPPS.this, DB);
                String sCargo = "";
                // With no configuration row the second search argument stays an empty string.
                if (cmpCodAne03 != null) {
                    sCargo = BOUtil.null2blank(cmpCodAne03.getParam1());
                }
                live_codane03 = anx_db.searchAnexosPPS(txt_search.getText().toString(), sCargo);
                titulo.setText("LISTA : " + live_codane03.size() + " REGISTROS");
                for (int i = 0; i < live_codane03.size(); i++) {
                    Anexos art = live_codane03.get(i);
                    String sNomAne = BOUtil.null2blank(art.getNomAne());
                    String sDirAne = BOUtil.null2blank(art.getCodAne());
                    // Annex rows pass the name before the code, with the user icon.
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne, "0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityPPS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
        btn_search.callOnClick();

    }

    /**
     * Fills one of V01–V04 from its combo. The combo's first V0X entry for this document and event
     * supplies DesAux, which getItemComboV3 expands into the selectable items. The label uses the
     * caption of the V0X field being searched.
     */
    public void searchV04(final int iV0X) {
        rowItems.clear();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this);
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
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText text = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        // Chooses the configuration row whose caption labels the dialog: 1, 2 and 3 map to V01,
        // V02 and V03, and any other value to V04.
        Campos cmpV0X = iV0X == 1 ? cmpv01 : iV0X == 2 ? cmpv02 : iV0X == 3 ? cmpv03 : cmpv04;
        lbl_search.setText("Buscar "+cmpV0X.getEtique()+" : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);

        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Maetabdet obj;
                // The position indexes data_adi, filled in the same loop as rowItems; the chosen
                // code goes to the matching header value and "code-name" to the matching box.
                if (iV0X == 4) {
                    obj = data_adi.get(position);
                    v04.setText(obj.getCodIte() + "-" + BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV04(obj.getCodIte());
                }else if (iV0X == 3) {
                    obj = data_adi.get(position);
                    v03.setText(obj.getCodIte() + "-" + BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV03(obj.getCodIte());
                }else if (iV0X == 2) {
                    obj = data_adi.get(position);
                    v02.setText(obj.getCodIte() + "-" + BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV02(obj.getCodIte());
                }else if (iV0X == 1) {
                    obj = data_adi.get(position);
                    v01.setText(obj.getCodIte() + "-" + BOUtil.getName(obj.getDesIte()));
                    cabecera_pedido.setV01(obj.getCodIte());
                }
                // Cleared after the pick, so the next search rebuilds the items.
                data_adi.clear();
                alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityPPS.this).getDB();
                data_adi.clear();
                rowItems.clear();
                MaetabdetDAO maeTab = new MaetabdetDAO(PedidosActivityPPS.this, DB);
                List<Maetabdet> bsq  = new ArrayList<>();
                // The combo entry is looked up by document code, related event and the V0X name.
                if (iV0X == 4) {
                     bsq = maeTab.getItemComboV2(param1,sEventoRel,"V04");
                }else if (iV0X == 3){
                     bsq = maeTab.getItemComboV2(param1,sEventoRel,"V03");
                }else if (iV0X == 2){
                    bsq = maeTab.getItemComboV2(param1,sEventoRel,"V02");
                }else if (iV0X == 1){
                    bsq = maeTab.getItemComboV2(param1,sEventoRel,"V01");
                }
                // When no V0X entry exists or its expansion returns nothing, both lists stay empty
                // and the title reads "LISTA : 0 REGISTROS".
                if(bsq.size() > 0){
                    List<Maetabdet> lstData = maeTab.getItemComboV3(bsq.get(0).getDesAux());
                    if(lstData.size() > 0){
                        for (int i = 0; i < lstData.size(); i++) {
                            Maetabdet op = lstData.get(i);
                            // Only CodIte and DesIte are copied into the new item, which is all
                            // the tap handler reads.
                            Maetabdet m = new Maetabdet();
                            m.setCodIte(op.getCodIte());
                            m.setDesIte(op.getDesIte());
                            data_adi.add(m);
                            // Combo rows pass the code before the description, the reverse of the
                            // article and annex rows.
                            RowItem item = new RowItem(String.format("%02d", i), R.drawable.btn_add_blue_02, op.getCodIte(), op.getDesIte(), "0");
                            rowItems.add(item);
                        }
                    }
                }
                titulo.setText("LISTA : " + data_adi.size() + " REGISTROS");
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityPPS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
        btn_search.callOnClick();

    }

    /**
     * Same flow as searchCodAne03 for the annex stored as CodAne04: search with the
     * configuration's Param1, pick by position, keep the code in the header and show "code-name"
     * in codane04.
     */
    public void searchCodAne04() {
        rowItems.clear();
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this);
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
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout.findViewById(R.id.txt_search);
        final TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        // The caption comes from cmpCodAne04, so this dialog needs that configuration row to
        // exist.
        lbl_search.setText("Buscar "+cmpCodAne04.getEtique()+" : ");
        final ListView listData = (ListView) dialoglayout.findViewById(R.id.listData);

        listData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes live_codane04, built in the same order as rowItems.
                Anexos obj = live_codane04.get(position);
                live_codane04.clear();
                codane04.setText(obj.getCodAne() +"-"+ BOUtil.getName(obj.getNomAne()));
                cabecera_pedido.setCodAne04(obj.getCodAne());
                alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String DB = Sesion.getInstance(PedidosActivityPPS.this).getDB();
                live_codane04.clear();
                rowItems.clear();
                AnexosDAO anx_db = new AnexosDAO(PedidosActivityPPS.this, DB);
                String sCargo = "";
                if (cmpCodAne04 != null) {
                    sCargo = BOUtil.null2blank(cmpCodAne04.getParam1());
                }
                live_codane04 = anx_db.searchAnexosPPS(txt_search.getText().toString(), sCargo);
                titulo.setText("LISTA : " + live_codane04.size() + " REGISTROS");
                for (int i = 0; i < live_codane04.size(); i++) {
                    Anexos art = live_codane04.get(i);
                    String sNomAne = BOUtil.null2blank(art.getNomAne());
                    String sDirAne = BOUtil.null2blank(art.getCodAne());
                    RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne, "0");
                    rowItems.add(item);
                }
                CustomBaseAdapter adapter = new CustomBaseAdapter(PedidosActivityPPS.this, rowItems);
                listData.setAdapter(adapter);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
        btn_search.callOnClick();

    }

    /**
     * Completes the header and detail, stores them with GuardarDocPPS on a DocDAO opened for the
     * session database, and returns whether the save succeeded. On success it hides the send
     * button and, when VisPreApk is visual, opens the "OS" printable format.
     */
    private boolean SaveDoc() {
        final String DB = Sesion.getInstance(this).getDB();
        boolean res = false;
        // Latitude and longitude stay 0.0 when the tracker cannot locate or has no fix, so a
        // document can be saved without a position.
        double latitude = 0.00;
        double longitude = 0.00;
        DocDAO docDA = new DocDAO(this, DB);
        try {
            GPSTracker gps = new GPSTracker(this);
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
        // The format uses HH, the 24-hour field, so 3 PM comes out as "15".
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // FecIni uses a day-first format with slashes, unlike the year-first format with dashes
        // used for FecDoc, FecEnt and FecVen.
        DateFormat feciniFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date fecha=new Date();

        // Document, delivery and due dates all take the same instant of saving.
        cabecera_pedido.setFecDoc(dateFormat.format(fecha));
        cabecera_pedido.setFecEnt(dateFormat.format(fecha));
        cabecera_pedido.setFecVen(dateFormat.format(fecha));
        cabecera_pedido.setFecIni(feciniFormat.format(fecha));
        String xTipMon = "MN";
        // With a configuration row, its getValor is used as-is, even when that value is empty.
        if (cmpxTipMon != null) {
            xTipMon = cmpxTipMon.getValor();
        }
        cabecera_pedido.setxTipMon(xTipMon);
        // The new document is always stored with state "P".
        cabecera_pedido.setxEstDoc("P");
        cabecera_pedido.setCodDoc(param1);
        // The number comes from the shared DocDAO instance, not from docDA opened on the session
        // database.
        cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDocPPS());
        cabecera_pedido.setTipTr1(sCodDocRel);
        cabecera_pedido.setNumRf1(sNumDocRel);

        // Each detail line gets the header's code and number, param2 as CodSubAlm and item number
        // 1, which matches the single line kept by searchCodArt.
        for (MovDet det : data_movdet) {
            det.setCodDoc(cabecera_pedido.getCodDoc());
            det.setNumDoc(cabecera_pedido.getNumDoc());
            det.setCodSubAlm(param2);
            det.setNumIte(1);
        }
        try {
            // Only SQLException is caught; it leaves res false and shows the message in a long
            // toast.
            res = docDA.GuardarDocPPS(cfgDoc00, cabecera_pedido,data_movdet, null, latitude, longitude,new ArrayList<>(), new ArrayList<>(),sCodDocRel,sNumDocRel,sEventoRel);
        } catch (SQLException ex) {
            Toast.makeText(this, "Ocurrió un error al guardar los datos: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
        if (res) {
            // Hiding the send button on success keeps this screen from saving the same header a
            // second time.
            enviar.setVisibility(View.GONE);
            Toast.makeText(this, " Se guardó el doc.: \nN° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
            // The printable format opens only when the VisPreApk row exists and is marked visual.
            if (cmpVisPreApk != null && cmpVisPreApk.isVisual()) {
                SiMaeUsu usuario = UsuarioDAO.getInstance(PedidosActivityPPS.this).getSesionUsuario();
                String formato = "OS";
                // The format receives the saved document's code and number; its print callback
                // goes to printFormatoU, its close callback finishes this screen and its share
                // callback writes a text file.
                formatoOS ObjFormato = new formatoOS(PedidosActivityPPS.this, formato, null, usuario, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), new formatoOS.ClickEvent() {
                    @Override
                    public void click(List<String> dataImprimir) {
                        printFormatoU(dataImprimir);
                    }
                }, new formatoOS.CloseEvent() {
                    @Override
                    public void cerrar() {
                        cerrarVentana();
                    }
                }, new formatoOS.ShareEvent() {
                    @Override
                    public void share(List<String> dataImprimir) {
                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        try {
                            String txt = "";
                            // Lines are joined with no separator added between them.
                            for (String linea : dataImprimir) {
                                txt = txt + linea;
                            }
                            // The file goes to the public Downloads folder named
                            // "CodDoc-NumDoc.txt"; for example code "PD" and number "123" give
                            // "PD-123.txt", and an existing file of that name is overwritten.
                            File gpxfile = new File(storageDir, cabecera_pedido.getCodDoc() + "-" + cabecera_pedido.getNumDoc() + ".txt");
                            FileWriter writer = new FileWriter(gpxfile);
                            writer.append(txt);
                            writer.flush();
                            writer.close();

                            // Default VM policy, so that a file:// URI can be shared
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The file is shared as a plain text stream through a chooser titled
                            // "Compartir".
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(gpxfile));
                            shareIntent.setType("text/plain");
                            startActivity(Intent.createChooser(shareIntent, "Compartir"));
                        } catch (Exception ex) {

                        }
                    }
                });
                // The format view is sized to the full screen width and height.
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
     * Callback target of the printable format's close event; it ends this screen.
     */
    private void cerrarVentana() {
        finish();

    }
}
