/*
 * Shows and edits the mobile-app field settings ("Campos") of one document, whose code arrives in
 * the TITLE extra and is kept in param1. onCreate binds the views, fills the tabs from the local
 * DocDAO store and starts background tasks that read server settings; the TabLayout then shows one
 * panel at a time. Most save tasks build Campos objects from checkboxes and text boxes, post each
 * one to the documents REST service and, when the reply's Estado is OK, write the same object to
 * DocDAO. A cached Campos field that is null means no local row exists, so the next post creates
 * the field and sends layout defaults instead of editing it.
 */
package com.dravoza.sidigeerp.gui;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ConfigurarBotonesAdapter;
import com.dravoza.sidigeerp.adapter.ListaDTOConfigurarCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.utils.BOUtil;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import com.dravoza.sidigeerp.dto.DTOItem;
import com.dravoza.sidigeerp.services.MaetabDetService;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import com.dravoza.sidigeerp.component.DataSectionImpApkDir;
import com.dravoza.sidigeerp.services.CamposService;
import java.util.Collections;
import android.support.v7.widget.GridLayoutManager;
import com.dravoza.sidigeerp.component.itemBtnApkDir;
import com.dravoza.sidigeerp.dto.rptaService;
import java.sql.SQLException;
import java.util.List;
import org.json.JSONArray;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;

/**
 * Activity bound to a single document: param1 is the document code used as the key of every DocDAO
 * lookup, every default-field query and every server request, so it has to be read from the intent
 * before setForm runs.
 */
public class CamposActivity extends BaseActivity {
    //region DECLARACION DE VARIABLES

    public String param1;
    /**
     * Generic print-format entry that BOUtil.getPImpComoApk returns for an empty code.
     * showDataTab03 sets it, and btnEditarForImpGenerico edits it; showTab03 hides that button
     * while this is null.
     */
    private Maetabdet mForImpGenerico = null;
    /**
     * Print-format entry for this document. showDataTab03 keeps it only when its CodIte ends with
     * param1. showTab03 shows the Edit button when it is set and the New button when it is null.
     */
    private Maetabdet mForImp = null;

    /**
     * Content panels of the tab strip. The showTabXX methods called by showTab each set all nine
     * of them, one VISIBLE and the rest GONE, so switching tabs never leaves two panels visible
     * together.
     */
    private RelativeLayout rl_generales_apk_dir;
    private RelativeLayout rl_campos_apk_dir;
    private RelativeLayout rl_botones_apk_dir;
    private RelativeLayout rl_botones_imp_apk_dir;
    private RelativeLayout rl_impfor_apk_dir;
    /**
     * Positions 0 to 7 added by BuildTabs go straight into showTab, so the order of addTab calls
     * and the cases of the switch must stay aligned when a tab is added or moved.
     */
    public  TabLayout tabLayout;
    //endregion

    //region RL Tabs

    private RelativeLayout rl_data;
    /**
     * Panel of the IMP. APK tab (position 5), holding the table name, the sub-warehouse code box
     * and its save button.
     */
    private RelativeLayout rl_importacion_apk_dir;
    /**
     * Panel of the Cobro Auto. tab (position 6).
     */
    private RelativeLayout rl_cob_auto;
    /**
     * Panel of the Plantilla tab (position 7), which lists the template fields and starts
     * GenerarPlantillaRest.
     */
    private RelativeLayout rl_plantilla_estandar;

    /**
     * Each keystroke filters adapterCampos. showDataTab01 builds a new adapter on every reload and
     * then re-applies whatever text is in this box, so the filter survives a save.
     */
    private EditText edt_buscarCampos;
    /**
     * Filters adapterBotones; showDataTab02 re-applies its text after rebuilding the adapter.
     */
    private EditText edt_buscarBotones;
    //region TabGenerales
    //////// DATOS PARA ACTUALIZAR CFG DOC
    private EditText edtNroReg;
    /**
     * Displays the numbered list of the ten fields that GenerarPlantillaRest creates, so the user
     * can see what the Plantilla button will add.
     */
    private TextView infoCamposPlantilla;
    //endregion

    //region TabBotones

    private ConfigurarBotonesAdapter adapterBotones;
    //endregion

    //region TabCampos
    private ListaDTOConfigurarCampos adapterCampos;
    /**
     * Created once in setForm and refilled by showDataTab03 through removeAllSections. It has to
     * exist before showData runs, and onCreate keeps that order by calling setForm first.
     */
    private SectionedRecyclerViewAdapter sectionAdapterForImp;

    /**
     * Shows GruDoc10 from the server configuration; nothing in this class reads the box back or
     * sends it.
     */
    private EditText edtGruDoc10;
    /**
     * Display-only box for the TipManCabApk or TipManCab value; setForm disables input, focus and
     * the input type.
     */
    private EditText edtTipoDocumentoApk;

    /**
     * Opens a confirmation and then posts CodDoc and NroReg through PostWSCfgDoc.
     */
    private Button btnSaveCfgDoc;
    //endregion

    //region TabData
    private Button btnSaveTabData;
    /**
     * Creates a FormatoImp entry for this document; showTab03 shows it only while mForImp is null.
     */
    private Button btnNuevoForImp;
    /**
     * Edits mForImp; showTab03 shows it only when mForImp is set, and its label then carries the
     * document code.
     */
    private Button btnEditarForImp;
    //endregion

    //region TabFormatoImp
    private Button btnEditarForImpGenerico;

    /**
     * Shows the master table name that FetchMaeTab_Rest read from the session, prefixed with
     * "Tabla de Configuración : ".
     */
    private TextView edt_tabla_configuracion;
    /**
     * Sub-warehouse code sent as DesAux of the CodSubAlm item. FetchMaeTab_Rest fills it with the
     * trimmed DesAux of the server's CODSUBALM row when one is returned.
     */
    private EditText edt_codsubalm_imp_apk;
    //endregion

    //region TabImportacionApk
    private Button btnSaveImportacionApk;
    //endregion

    //region TabCobAuto
    private Button btnGuardarCobAuto;
    //endregion

    //region TabCreacionCampos
    private Button btnProcesarPlantilla;

    /**
     * BUSMIXAPK row loaded in setForm and reloaded by PostWSCfgDocTabImpApk after each save. While
     * it is null the next save posts the field as new, with layout defaults.
     */
    private Campos cabBUSMIXAPK = null;
    /**
     * Cached local rows of the Data tab. showDataTab04 reloads them and sets the checkboxes from
     * them; PostWSCfgDocTabData builds its posts from them, keeping the stored identity of each
     * row that exists.
     */
    private Campos cabADJ_FTP_APK = null;
    private Campos cabBLOCONTACTOAPK = null;
    private Campos cabBLOCTAARTAPK = null;
    /**
     * Holds the row stored under the name BLODOCLOCAPK, which is also the name the Data tab saves
     * with, while the field and checkbox here are spelled BLOCDOCLOCAPK.
     */
    private Campos cabBLOCDOCLOCAPK = null;
    private Campos cabBLOLOCALESAPK = null;
    private Campos cabBLOANEARTDOCAPK = null;
    /**
     * Read with the same arguments as oCampo_CAB_MODOLOCALAPK. The Data tab builds the post from
     * this one and decides between edit and create from the other.
     */
    private Campos cabMODOLOCALAPK = null;
    private Campos cabSAVLOCALAPK = null;
    private Campos cabOCUQRART = null;
    private Campos cabOCUQRPAQ = null;
    private Campos cabOCUTOTDOC = null;

    /**
     * DET-section rows of the Data tab. Some share names with CAB rows, so a name such as
     * BLOCONTACTOAPK can be stored twice for one document, once per section.
     */
    private Campos detBLOCONTACTOAPK = null;
    private Campos detBLORECETAAPK = null;
    private Campos detBLOPAQUETESAPK = null;
    private Campos detBLOPROMOAPK = null;
    private Campos detBLOTARIFARIOAPK = null;
    /**
     * Row stored as DET_ADD_PAQ and shown by the DET_AGREGAR_PAQ checkbox.
     */
    private Campos detDET_AGREGAR_PAQ = null;

    /**
     * Its text becomes Param1 of BUSMIXAPK when the IMP. APK tab is saved; setForm fills it from
     * the stored Param1.
     */
    private EditText edt_busmixapk;

    /**
     * Valor of COBROOMSNAPK. The checkbox listener seeds it, together with edtCobro_Param1, only
     * when both boxes are empty.
     */
    private EditText edtCobro_Valor;
    /**
     * Param1 of COBROOMSNAPK, filled from the stored row by showDataTabCobAuto or seeded by the
     * checkbox listener.
     */
    private EditText edtCobro_Param1;

    /**
     * Cached CAB button rows. Each toggle task saves its row and then reloads it from DocDAO, so
     * once the local write has happened the next toggle posts an edit instead of creating the
     * field again.
     */
    private Campos btnMosVistaPreviaAPk = null;
    private Campos btnMosBtnImpApk = null;
    private Campos btnMosBtnImpComoApk = null;

    /**
     * DET display rows of the Data tab, each paired with the checkbox of the same name;
     * deMOSCOSTOAPK pairs with DET_MOSCOSTOAPK.
     */
    private Campos detOCUMONAPK = null;
    private Campos detOCUSTOKAPK = null;
    private Campos detMOSPRECIOAPK  = null;
    private Campos deMOSCOSTOAPK  = null;
    private Campos detMOSSTOKAPK  = null;

    /**
     * PostWSCfgDocTabImpApk reads it: checked saves BUSMIXAPK editable, visible and not hidden,
     * unchecked saves the reverse.
     */
    private CheckBox ck_activar_busmixapk;
    /**
     * These three checkboxes save on every change. setForm sets them from the stored rows before
     * attaching the listeners, so loading the screen does not start a post.
     */
    private CheckBox ck_activar_vista_previa;
    private CheckBox ck_activar_impresion;
    private CheckBox ck_activar_impresion_como;

    /**
     * Data tab checkboxes have no change listeners; their state only reaches the server when
     * btnSaveTabData runs PostWSCfgDocTabData.
     */
    private CheckBox CAB_BLOCONTACTOAPK;
    private CheckBox CAB_BLOCTAARTAPK;
    private CheckBox CAB_BLOCDOCLOCAPK;
    private CheckBox CAB_BLOLOCALESAPK;
    private CheckBox CAB_BLOANEARTDOCAPK;
    private CheckBox CAB_MODOLOCALAPK;
    private CheckBox CAB_SAVLOCALAPK;

    /**
     * DET counterparts, saved in the DET section by the Data tab.
     */
    private CheckBox DET_BLOCONTACTOAPK;
    private CheckBox DET_BLORECETAAPK;
    private CheckBox DET_BLOPAQUETESAPK;
    private CheckBox DET_BLOPROMOAPK;
    private CheckBox DET_BLOTARIFARIOAPK;
    private CheckBox DET_AGREGAR_PAQ;
    ///DOCUMENTO - BTN RECETA

    private CheckBox CAB_BTNREC;
    ///DOCUMENTO - BTN RECETA ALTERNATIVA
    private CheckBox CAB_BTNRECALT;

    /**
     * Rows BTNRECAPK and BTNRECALTAPK, loaded by showDataTab04 and shown by CAB_BTNREC and
     * CAB_BTNRECALT.
     */
    private Campos cabBTNREC = null;
    private Campos cabBTNRECALT = null;

    /**
     * Shown only while CAB_COBROOMSNAPK is checked; the checkbox listener toggles it.
     */
    private LinearLayout l_configuracion_cobauto;
    //region VARIABLES CABECERAS PRINCIPALES

    private Campos oCampo_CAB_SCANPAQSAL = null;
    /**
     * oCampo_ rows are loaded in showDataTab04. Whether each one is null decides if the Data tab
     * posts the matching field as new or as an edit.
     */
    private Campos oCampo_CAB_GenDocPaq07 = null;
    private Campos oCampo_CAB_VerPaqApk = null;
    private Campos oCampo_CAB_SCANCODARTAPK = null;
    private Campos oCampo_CAB_SCANPAQMUL = null;
    private Campos oCampo_CAB_BLOMULPAQ = null;
    private Campos oCampo_CAB_EDIITETIAPK = null;
    //endregion
    //region VARIABLES CABECERAS DOCUMENTO DETALLE
    private Campos oCampo_DET_CANMAYSALAPK = null;
    /**
     * Read with the same arguments as detDET_AGREGAR_PAQ; the post is built from that field and
     * chooses edit or create from this one.
     */
    private Campos oCampo_DET_AGREGAR_PAQ = null;
    private Campos oCampo_CAB_MODOLOCALAPK = null;
    private Campos oCampo_CAB_SAVLOCALAPK = null;
    private Campos oCampo_CAB_OCUQRART = null;
    private Campos oCampo_CAB_OCUQRPAQ = null;
    private Campos oCampo_CAB_OCUTOTDOC = null;
    /**
     * Read with the same arguments as cabADJ_FTP_APK and used only for the edit-or-create choice.
     */
    private Campos oCampo_ADJ_FTP_APK = null;

    /**
     * COBROOMSNAPK row read by showDataTabCobAuto to set the checkbox and boxes. The save task
     * looks the field up in the server list instead of using this cache.
     */
    private Campos cab_COBROOMSNAPK = null;
    ///CABECERA PRINCIPAL
    //region DECLARACION [AADIDOS PARA CABECERA DOCUMENTO]

    private CheckBox CAB_SCANPAQSAL;
    /**
     * Package and scanning checkboxes of the Data tab; each maps to a CAB field name in
     * PostWSCfgDocTabData, for example CAB_GENDOCPAQ07 to GENDOCPAQ07.
     */
    private CheckBox CAB_GENDOCPAQ07;
    private CheckBox CAB_VerPaqApk;
    private CheckBox CAB_SCANCODARTAPK;
    //endregion
    private CheckBox CAB_SCANPAQMUL;
    /**
     * CAB_BLOMULPAQ is saved under the name BLOSCANPAQMULAPK and CAB_EDIITETIAPK under
     * EDIITETIAPK.
     */
    private CheckBox CAB_BLOMULPAQ;
    private CheckBox CAB_EDIITETIAPK;
    ///DETALLE PRODUCTOS
    private CheckBox DET_CANMAYSALAPK;
    /**
     * Header checkboxes for OCUQRART, OCUQRPAQ and OCUTOTDOC, all saved in the CAB section.
     */
    private CheckBox CAB_OCUQRART;
    private CheckBox CAB_OCUQRPAQ;
    private CheckBox CAB_OCUTOTDOC;
	//endregion

	//region DETALLE
    private CheckBox DET_OCUMONAPK;
    /**
     * DET checkboxes for OCUSTOKAPK and, below, the MOS display fields, all saved in the DET
     * section.
     */
    private CheckBox DET_OCUSTOKAPK;
    //endregion
    //region TAB4:DECLARACION
    private CheckBox CAB_ADJ_FTP_APK;
    private CheckBox DET_MOSPRECIOAPK;
    private CheckBox DET_MOSCOSTOAPK;
    private CheckBox DET_MOSSTOKAPK;
	//region DOCUMENTOS APK MOVIL

	//region EMPACADO
    private CheckBox CAB_COBROOMSNAPK;
    //endregion

    private Maetabdet almacenMaetabPar = null;
    /**
     * Master table code from the session. It stays empty until FetchMaeTab_Rest has run, and
     * guardarTabImportacionAPK refuses to save while it is empty.
     */
    private String maeTabPar = "";

    /**
     * Builds the screen in a fixed order: views, then listeners, then data, then the master table
     * fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campos);
        showButtonBar();

        // Without extras the activity closes at once, because every lookup on this screen needs
        // the document code.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The TITLE extra is the document code; it also forms the window title, for example PV
            // - CAMPOS APK.
            param1 = extras.getString("TITLE");
            setTitle(param1 + " - CAMPOS APK ");
            // setForm must run first: setListeners and showData use the views it binds, and
            // showDataTab03 needs the section adapter it creates.
            setForm();
            setListeners();
            showData();
            // Started after showData, so the master table fetch runs alongside
            // GetDatos_CfgDocRest, each with its own progress dialog.
            new FetchMaeTab_Rest(this).execute();
        } else {
            finish();
        }
    }

    /**
     * Binds every view, sets the button checkboxes from DocDAO, attaches their save-on-change
     * listeners, fills the document type box and builds the tabs. All DocDAO reads here run on the
     * calling thread.
     */
    private void setForm() {
        TextView tv_titulo = (TextView) findViewById(R.id.tv_titulo);

        rl_generales_apk_dir = (RelativeLayout) findViewById(R.id.rl_generales_apk_dir);
        rl_campos_apk_dir = (RelativeLayout) findViewById(R.id.rl_campos_apk_dir);
        rl_botones_apk_dir = (RelativeLayout) findViewById(R.id.rl_botones_apk_dir);
        rl_botones_imp_apk_dir = (RelativeLayout) findViewById(R.id.rl_botones_imp_apk_dir);
        rl_impfor_apk_dir = (RelativeLayout) findViewById(R.id.rl_impfor_apk_dir);

        rl_data = (RelativeLayout) findViewById(R.id.rl_data);
        rl_importacion_apk_dir = (RelativeLayout) findViewById(R.id.rl_importacion_apk_dir);

        rl_cob_auto = (RelativeLayout) findViewById(R.id.rl_cob_auto);
        rl_plantilla_estandar = (RelativeLayout) findViewById(R.id.rl_plantilla_estandar);

        edt_buscarCampos = (EditText) findViewById(R.id.edt_buscarCampos);
        edt_buscarBotones = (EditText) findViewById(R.id.edt_buscarBotones);
        edtNroReg = (EditText) findViewById(R.id.edtNroReg);
        edtGruDoc10 = (EditText) findViewById(R.id.edtGruDoc10);
        edtTipoDocumentoApk = (EditText) findViewById(R.id.edtTipoDocumentoApk);
        TextView tv_edtTipoDocumentoApk = (TextView) findViewById(R.id.tv_edtTipoDocumentoApk);
        btnSaveCfgDoc = (Button) findViewById(R.id.btnSaveCfgDoc);
        btnSaveTabData = (Button) findViewById(R.id.btnSaveTabData);
        btnNuevoForImp = (Button) findViewById(R.id.btnNuevoForImp);

        btnEditarForImp = (Button) findViewById(R.id.btnEditarForImp);
        btnEditarForImpGenerico = (Button) findViewById(R.id.btnEditarForImpGenerico);

        edt_tabla_configuracion = (TextView) findViewById(R.id.edt_tabla_configuracion);
        edt_codsubalm_imp_apk = (EditText) findViewById(R.id.edt_codsubalm_imp_apk);
        btnSaveImportacionApk = (Button) findViewById(R.id.btnSaveImportacionApk);
        btnGuardarCobAuto = (Button) findViewById(R.id.btnGuardarCobAuto);
        btnProcesarPlantilla = (Button) findViewById(R.id.btnProcesarPlantilla);

        infoCamposPlantilla = (TextView) findViewById(R.id.infoCamposPlantilla);

        // Fields expected by the standard template
        String info = "01.- VENDEFAPK\n";
        info +=       "02.- MOSBTNIMPAPK\n";
        info +=       "03.- MOSBTNIMPCOMOAPK\n";
        info +=       "04.- BTNAPKDIR01\n";
        info +=       "05.- BTNAPKDIR02\n";
        info +=       "06.- BTNAPKDIR03\n";
        info +=       "07.- GENEVEAPK01\n";
        info +=       "08.- GENEVEAPK02\n";
        info +=       "09.- GENEVEAPK03\n";
        info +=       "10.- MOSBTNNUEVOAPK\n";

        infoCamposPlantilla.setText(info);


        // The BUSMIXAPK checkbox and box belong to the IMP. APK tab; they are saved only through
        // btnSaveImportacionApk.
        ck_activar_busmixapk = (CheckBox)findViewById(R.id.ck_activar_busmixapk);
        edt_busmixapk = (EditText) findViewById(R.id.edt_busmixapk);

        // The checkbox counts as active only when the row is editable, visible and not hidden.
        // Those are the three flags PostWSCfgDocTabImpApk writes for a checked box, so a saved
        // state reloads the same way.
        cabBUSMIXAPK = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","BUSMIXAPK");

        if(this.cabBUSMIXAPK != null){
            edt_busmixapk.setText(BOUtil.null2blank(this.cabBUSMIXAPK.getParam1()));
            if(cabBUSMIXAPK.isEditar() && cabBUSMIXAPK.isVisual() && !cabBUSMIXAPK.isOcultar()){
                ck_activar_busmixapk.setChecked(true);
            }
        }

        // The three button rows are cached so the toggle tasks can tell an existing field from a
        // new one when they post.
        this.btnMosVistaPreviaAPk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","BtnMosVistaPreviaAPk");
        this.btnMosBtnImpApk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","MosBtnImpApk");
        this.btnMosBtnImpComoApk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","MosBtnImpComoApk");

        ck_activar_vista_previa = (CheckBox)findViewById(R.id.ck_activar_vista_previa);
        ck_activar_impresion = (CheckBox)findViewById(R.id.ck_activar_impresion);
        ck_activar_impresion_como = (CheckBox)findViewById(R.id.ck_activar_impresion_como);

        // Vista previa needs editar, visual and not ocultar; the two print checks below do not
        // consult visual.
        if(btnMosVistaPreviaAPk != null){
            if(btnMosVistaPreviaAPk.isEditar() && btnMosVistaPreviaAPk.isVisual() && !btnMosVistaPreviaAPk.isOcultar()){
                ck_activar_vista_previa.setChecked(true);
            }
        }

        // Checked when the row is editable and not hidden. PostBtnImprimirWs writes editar true
        // and ocultar false for a checked box, so the saved state reads back as checked.
        if(btnMosBtnImpApk != null){
            if(btnMosBtnImpApk.isEditar()  && !btnMosBtnImpApk.isOcultar()){
                ck_activar_impresion.setChecked(true);
            }
        }

        // Same rule as above for the Imprimir como button.
        if(btnMosBtnImpComoApk != null){
            if(btnMosBtnImpComoApk.isEditar()  && !btnMosBtnImpComoApk.isOcultar()){
                ck_activar_impresion_como.setChecked(true);
            }
        }

        // The listener fires on any change, checked or not; PostWSBtnMosVistaPrevia reads the
        // checkbox state itself when it builds the field.
        ck_activar_vista_previa.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    new PostWSBtnMosVistaPrevia(this).execute();
                }
        );

        // Each change saves MosBtnImpApk at once through PostBtnImprimirWs.
        ck_activar_impresion.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    new PostBtnImprimirWs(this).execute();
                }
        );

        // Each change saves MosBtnImpComoApk at once through PostBtnImprimirComoWs.
        ck_activar_impresion_como.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    new PostBtnImprimirComoWs(this).execute();
                }
        );

        // Data tab checkboxes are only bound here; showDataTab04 sets their states later in
        // showData.
        CAB_ADJ_FTP_APK = (CheckBox)findViewById(R.id.CAB_ADJ_FTP_APK);
        CAB_BLOCONTACTOAPK = (CheckBox)findViewById(R.id.CAB_BLOCONTACTOAPK);
        CAB_BLOCTAARTAPK = (CheckBox)findViewById(R.id.CAB_BLOCTAARTAPK);
        CAB_BLOCDOCLOCAPK = (CheckBox)findViewById(R.id.CAB_BLOCDOCLOCAPK);
        CAB_BLOLOCALESAPK = (CheckBox)findViewById(R.id.CAB_BLOLOCALESAPK);
        CAB_BLOANEARTDOCAPK = (CheckBox)findViewById(R.id.CAB_BLOANEARTDOCAPK);
        CAB_MODOLOCALAPK = (CheckBox)findViewById(R.id.CAB_MODOLOCALAPK);
        CAB_SAVLOCALAPK = (CheckBox)findViewById(R.id.CAB_SAVLOCALAPK);

        CAB_OCUTOTDOC = (CheckBox)findViewById(R.id.CAB_OCUTOTDOC);
        CAB_OCUQRART = (CheckBox)findViewById(R.id.CAB_OCUQRART);
        CAB_OCUQRPAQ = (CheckBox)findViewById(R.id.CAB_OCUQRPAQ);

        DET_BLOCONTACTOAPK = (CheckBox)findViewById(R.id.DET_BLOCONTACTOAPK);
        DET_BLORECETAAPK = (CheckBox)findViewById(R.id.DET_BLORECETAAPK);
        DET_BLOPAQUETESAPK = (CheckBox)findViewById(R.id.DET_BLOPAQUETESAPK);
        DET_BLOPROMOAPK = (CheckBox)findViewById(R.id.DET_BLOPROMOAPK);
        DET_BLOTARIFARIOAPK = (CheckBox)findViewById(R.id.DET_BLOTARIFARIOAPK);

        DET_AGREGAR_PAQ = (CheckBox)findViewById(R.id.DET_AGREGAR_PAQ);

        DET_OCUMONAPK  = (CheckBox)findViewById(R.id.DET_OCUMONAPK);
        DET_OCUSTOKAPK  = (CheckBox)findViewById(R.id.DET_OCUSTOKAPK);
        DET_MOSPRECIOAPK = (CheckBox)findViewById(R.id.DET_MOSPRECIOAPK);
        DET_MOSCOSTOAPK = (CheckBox)findViewById(R.id.DET_MOSCOSTOAPK);
        DET_MOSSTOKAPK = (CheckBox)findViewById(R.id.DET_MOSSTOKAPK);
        // Recipe button checkboxes, saved as BTNRECAPK and BTNRECALTAPK.
        CAB_BTNREC = (CheckBox)findViewById(R.id.CAB_BTNREC);
        CAB_BTNRECALT = (CheckBox)findViewById(R.id.CAB_BTNRECALT);

        // Package scanning checkboxes; PostWSCfgDocTabData maps each one to a CAB field name, for
        // example CAB_SCANPAQSAL to SCANPAQSALAPK.
        CAB_SCANPAQSAL = (CheckBox)findViewById(R.id.CAB_SCANPAQSAL);
        CAB_GENDOCPAQ07 = (CheckBox)findViewById(R.id.CAB_GENDOCPAQ07);
        CAB_VerPaqApk = (CheckBox)findViewById(R.id.CAB_VerPaqApk);
        CAB_SCANCODARTAPK = (CheckBox)findViewById(R.id.CAB_SCANCODARTAPK);
        CAB_SCANPAQMUL = (CheckBox)findViewById(R.id.CAB_SCANPAQMUL);
        CAB_BLOMULPAQ = (CheckBox)findViewById(R.id.CAB_BLOMULPAQ);
        CAB_EDIITETIAPK = (CheckBox)findViewById(R.id.CAB_EDIITETIAPK);

        // The only DET checkbox of this group, saved as CANMAYSALAPK.
        DET_CANMAYSALAPK = (CheckBox)findViewById(R.id.DET_CANMAYSALAPK);
        CAB_COBROOMSNAPK = (CheckBox)findViewById(R.id.CAB_COBROOMSNAPK);
        // Container of the two cobro boxes; its visibility follows the checkbox listener below.
        l_configuracion_cobauto = (LinearLayout)findViewById(R.id.l_configuracion_cobauto);
        edtCobro_Valor = (EditText)findViewById(R.id.edtCobro_Valor);
        edtCobro_Param1 = (EditText)findViewById(R.id.edtCobro_Param1);

        // Checked shows the cobro settings; unchecked hides them but leaves the typed values in
        // place, and PostWSCfgDocTabCobAuto still sends those values on save.
        CAB_COBROOMSNAPK.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    if(isChecked){
                        l_configuracion_cobauto.setVisibility(View.VISIBLE);

                        // Default values when nothing has been configured yet
                        if((BOUtil.null2blank(edtCobro_Valor).length() == 0)
                                && (BOUtil.null2blank(edtCobro_Param1).length() == 0)){
                            // Values loaded by showDataTabCobAuto or typed by the user are kept
                            // because the seeding needs both boxes empty. When showDataTabCobAuto
                            // checks the box for a stored row, this listener runs first and seeds
                            // CONT|007 and Pagos_Por_Apk_C10, and the stored values then overwrite
                            // them.
                            edtCobro_Valor.setText("CONT|007");
                            edtCobro_Param1.setText("Pagos_Por_Apk_C10");
                        }

                    }else{
                        // Unchecking only hides the settings; nothing is sent until
                        // btnGuardarCobAuto is pressed.
                        l_configuracion_cobauto.setVisibility(View.GONE);
                    }
                }
        );


        // Scrollable mode keeps the eight titles at their own width and lets the strip scroll.
        tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The document type box is display only: disabled, without an input type and not
        // focusable.
        edtTipoDocumentoApk.setEnabled(false);
        edtTipoDocumentoApk.setInputType(InputType.TYPE_NULL);
        edtTipoDocumentoApk.setFocusable(false);


        // TipManCabApk wins whenever its row exists. TipManCab is consulted only when there is no
        // TipManCabApk row, not when one exists but is hidden or read-only.
        Campos cTipManCabApk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","TipManCabApk");
        Campos cTipManCab = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","TipManCab");

        // A row that exists but is not both visual and editable leaves the label and the box as
        // the layout defines them.
        if(cTipManCabApk != null){
            if(cTipManCabApk.isVisual() && cTipManCabApk.isEditar()){
                tv_edtTipoDocumentoApk.setText("TipManCabApk: ");
                edtTipoDocumentoApk.setText(cTipManCabApk.getValor());
            }
        }else if(cTipManCab != null){
            // Fallback to TipManCab, with the same visual and editable requirement.
            if(cTipManCab.isVisual() && cTipManCab.isEditar()){
                tv_edtTipoDocumentoApk.setText("TipManCab: ");
                edtTipoDocumentoApk.setText(cTipManCab.getValor());
            }
        }else{
            // Neither row exists, so the label reports that the field was not found and the box is
            // not filled.
            tv_edtTipoDocumentoApk.setText("TipManCab (Campo no encontrado): ");
        }

        // Tabs are built before ShowTabDefecto selects panel 0.
        BuildTabs();
        // The section adapter is created here so that showDataTab03, called later from showData,
        // can clear and refill it.
        sectionAdapterForImp = new SectionedRecyclerViewAdapter();
        // Selecting panel 0 directly avoids waiting for a tab selection event, which the listener
        // is not attached for yet.
        ShowTabDefecto();
    }
    //endregion

    protected void ShowTabDefecto(){
        // Tab por defecto
        showTab(0);
    }

    /**
     * Clears first so the method can run again without doubling the tabs; the add order defines
     * positions 0 to 7 used by showTab.
     */
    protected void BuildTabs(){
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("General"));
        tabLayout.addTab(tabLayout.newTab().setText("Campos"));
        tabLayout.addTab(tabLayout.newTab().setText("Botones"));
        tabLayout.addTab(tabLayout.newTab().setText("Formato Imp"));
        tabLayout.addTab(tabLayout.newTab().setText("Data"));
        tabLayout.addTab(tabLayout.newTab().setText("IMP. APK"));
        tabLayout.addTab(tabLayout.newTab().setText("Cobro Auto."));
        tabLayout.addTab(tabLayout.newTab().setText("Plantilla"));
    }

    /**
     * Attaches search, tab and button listeners. It runs before showData, which is why the search
     * watchers check the adapters for null.
     */
    private void setListeners() {
        // Filtering runs on every text change, not after editing ends.
        edt_buscarCampos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapterCampos is null until showDataTab01 has run.
                if(adapterCampos != null)
                    adapterCampos.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Same pattern for the Botones list.
        edt_buscarBotones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // adapterBotones is null until showDataTab02 has run.
                if(adapterBotones != null)
                    adapterBotones.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        // Only selection matters; re-selecting the current tab does not redraw it.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is passed straight to showTab.
                if(tab != null) showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Posts the document configuration with editar true after the user confirms.
        btnSaveCfgDoc.setOnClickListener(view -> {
            AlertDialog.Builder alertModal = new AlertDialog.Builder(this);
            alertModal.setTitle("Confirmar");
            alertModal.setMessage("¿Desea actualizar la configuración?");
            alertModal.setPositiveButton("Si", (dialog, which) -> {
                try {
                    dialog.dismiss();
                    // A JSONException while building the body prints the stack trace and sends
                    // nothing.
                    JSONObject bodyJS = new JSONObject();
                    bodyJS.put("CodDoc", param1);
                    // NroReg is sent as the integer BOUtil.null2Int reads from the box.
                    bodyJS.put("NroReg", BOUtil.null2Int(edtNroReg));
                    new PostWSCfgDoc(this, bodyJS.toString(), true).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
            alertModal.setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });
            alertModal.show();
        });
        // After confirmation runs PostWSCfgDocTabData, which sends the Data tab fields one after
        // another.
        btnSaveTabData.setOnClickListener(view -> {
            AlertDialog.Builder alertModal = new AlertDialog.Builder(this);
            alertModal.setTitle("Confirmar");
            alertModal.setMessage("¿Desea actualizar la configuración?");
            alertModal.setPositiveButton("Si", (dialog, which) -> {
                dialog.dismiss();
                new PostWSCfgDocTabData(this).execute();
            });
            alertModal.setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });
            alertModal.show();
        });

        // Creates an entry in CFG_APK whose code is FormatoImp plus the upper-cased document code,
        // for example FormatoImpPV for a document pv.
        btnNuevoForImp.setOnClickListener(view -> {
            MaetabDetService mSer = new MaetabDetService(CamposActivity.this, "CFG_APK");
            mSer.showNewForm(null,"FormatoImp" + param1.toUpperCase(), rpta -> {
                if(rpta.isRpta()){
                    // On success the message asks for a new import and the New button is hidden.
                    BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                    btnNuevoForImp.setVisibility(View.GONE);
                }
                else{
                    try{
                        BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex){
                        // A NullPointerException from the first alert falls back to a fixed Error
                        // title with the same message.
                        BOUtil.alertView(CamposActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }

                }
            });
        });
        // Edits mForImp under its own CodIte; showTab03 shows this button only when mForImp is
        // set.
        btnEditarForImp.setOnClickListener(view -> {
            MaetabDetService mSer = new MaetabDetService(CamposActivity.this, "CFG_APK");
            mSer.showEditForm(mForImp, mForImp.getCodIte(), rpta -> {
                if(rpta.isRpta()){
                    BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                }
                else{
                    try{
                        BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex){
                        BOUtil.alertView(CamposActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }

                }
            });
        });
        // Same flow for the generic format, with MaetabDetService created with the extra argument
        // 1.
        btnEditarForImpGenerico.setOnClickListener(view -> {
            MaetabDetService mSer = new MaetabDetService(CamposActivity.this, "CFG_APK", 1);
            mSer.showEditForm(mForImpGenerico, mForImpGenerico.getCodIte(), rpta -> {
                if(rpta.isRpta()){
                    BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                }
                else{
                    try{
                        BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex){
                        BOUtil.alertView(CamposActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }

                }
            });
        });


        // A JSONException while building the body is dropped, so nothing is saved and nothing is
        // shown.
        btnSaveImportacionApk.setOnClickListener((v)->{
            try {
                guardarTabImportacionAPK();
            } catch (JSONException e){}
        });

        // After confirmation runs PostWSCfgDocTabCobAuto with the current checkbox and box values.
        btnGuardarCobAuto.setOnClickListener((v)->{
            AlertDialog.Builder alertModal = new AlertDialog.Builder(this);
            alertModal.setTitle("Confirmar");
            alertModal.setMessage("¿Desea actualizar la configuración?");
            alertModal.setPositiveButton("Si", (dialog, which) -> {
                dialog.dismiss();
                new PostWSCfgDocTabCobAuto(this).execute();
            });
            alertModal.setNegativeButton("No", (dialog, which) -> {
                dialog.dismiss();
            });
            alertModal.show();
        });

        // Proceeds only when BOUtil.evalBlockButton() returns true; then asks for confirmation and
        // posts the ten template fields.
        btnProcesarPlantilla.setOnClickListener((v)->{
            if(BOUtil.evalBlockButton()) {
                AlertDialog.Builder alertModal = new AlertDialog.Builder(this);
                alertModal.setTitle("Confirmar");
                alertModal.setMessage("¿Desea crear los campos de pantilla?");
                alertModal.setPositiveButton("Si", (dialog, which) -> {
                    dialog.dismiss();
                    new GenerarPlantillaRest(this).execute();
                });
                alertModal.setNegativeButton("No", (dialog, which) -> {
                    dialog.dismiss();
                });
                alertModal.show();
            }
        });

    }

    /**
     * Maps a tab position to its panel method; a position outside 0 to 7 changes nothing.
     */
    protected void showTab(int tab){
        switch (tab){
            case 0:
                showTab00();
                break;
            case 1:
                showTab01();
                break;
            case 2:
                showTab02();
                break;
            case 3:
                showTab03();
                break;
            case 4:
                showTab04();
                break;
            case 5:
                showTab05();
                break;
            case 6:
                showTabCobAuto();
                break;
            case 7:
                showTabPlantilla();
                break;
        }
    }

    // Tab Generales
    private void showTab00(){
        // Panel of the General tab; the GetDatos_CfgDocRest task fills its boxes.
        rl_generales_apk_dir.setVisibility(View.VISIBLE);
        rl_campos_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.GONE);
    }

    // Tab Campos
    private void showTab01(){
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_campos_apk_dir.setVisibility(View.VISIBLE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.GONE);
    }

    // Tab Botones
    private void showTab02(){
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_campos_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.VISIBLE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.GONE);
    }

    // Panel de botones de importacion
    private void _showTab03(){
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.VISIBLE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.GONE);
    }

    // Tab Formato Importacion
    private void showTab03(){
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_campos_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.VISIBLE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.GONE);

        // Chooses between New and Edit from mForImp, which showDataTab03 sets. Example: param1 PV
        // with a stored entry shows EDITAR FORMATO PV and hides the New button.
        if(mForImp != null)
        {
            btnNuevoForImp.setVisibility(View.GONE);
            btnEditarForImp.setVisibility(View.VISIBLE);
            // The label carries param1 as passed, so a lower-case code shows in lower case.
            btnEditarForImp.setText("EDITAR FORMATO " + param1);
        }
        else
        {
            btnNuevoForImp.setVisibility(View.VISIBLE);
            btnEditarForImp.setVisibility(View.GONE);
        }

        // The generic edit button appears only when showDataTab03 found a generic entry.
        if(mForImpGenerico != null)
            btnEditarForImpGenerico.setVisibility(View.VISIBLE);
        else
            btnEditarForImpGenerico.setVisibility(View.GONE);
    }

    // Tab Data
    private void showTab04(){
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_campos_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_data.setVisibility(View.VISIBLE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.GONE);
    }


    // Tab Importacion APK
    private void showTab05(){
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_campos_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.VISIBLE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.GONE);
    }

    private void showTabCobAuto() {
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_campos_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.VISIBLE);
        rl_plantilla_estandar.setVisibility(View.GONE);
    }

    private void showTabPlantilla() {
        rl_generales_apk_dir.setVisibility(View.GONE);
        rl_campos_apk_dir.setVisibility(View.GONE);
        rl_botones_apk_dir.setVisibility(View.GONE);
        rl_botones_imp_apk_dir.setVisibility(View.GONE);
        rl_impfor_apk_dir.setVisibility(View.GONE);
        rl_data.setVisibility(View.GONE);
        rl_importacion_apk_dir.setVisibility(View.GONE);
        rl_cob_auto.setVisibility(View.GONE);
        rl_plantilla_estandar.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the tabs in order. The General tab starts an async fetch; the Campos, Botones, print
     * format and Data tabs read DocDAO synchronously; the cobro tab comes last. procesarRespuesta
     * calls this again after a local update, which also restarts the General fetch.
     */
    private void showData(){
        showDataTab00();
        showDataTab01();
        showDataTab02();
        showDataTab03();
        showDataTab04();
        showDataTabCobAuto();
    }

    //region Mapeo de listas

    protected void agregarCampo2Lista(ArrayList<DTOItem> lstData, Campos cam){
        // Wraps a field in a DTOItem labelled with its label and name: Precio and MosPrecioApk
        // give Precio [ MosPrecioApk ]. The hidden flag and the Campos object travel with it for
        // the edit callbacks.
        lstData.add(
                new DTOItem(cam.getEtique() + " [ " + cam.getCampo() + " ]",
                        cam.getDescri(), cam.isOcultar(), cam)
        );
    }

    /**
     * Unlike agregarCampo2Lista, this changes the Campos label in place.
     */
    protected void agregaCampo2Lista(ArrayList<Campos> lstData, Campos cam){
        // Adding the same object twice gives Precio [ MosPrecioApk ] [ MosPrecioApk ], so each
        // object should pass through here once.
        cam.setEtique(cam.getEtique() + " [ " + cam.getCampo() + " ]");
        lstData.add(cam);
    }
    //endregion
// Builds default field lists for document headers and details, adding each default field
// that has no stored definition yet.


    // ─── Campos CAB por defecto (E1) ───────────────────────────────────────────

    protected ArrayList<DTOItem> agregarCamposCab_Def(ArrayList<DTOItem> lstData, String sCodDoc) {
        // Stored CAB rows are read once and searched with Buscar_CampoBE for each of the fourteen
        // names. Matching ignores case, so a stored BtnMosVistaPreviaAPk counts as
        // BtnMosVistaPreviaApk and gets no default.
        DocDAO docDAO = DocDAO.getInstance(this);
        ArrayList<Campos> lst = docDAO.getCampos("E1", sCodDoc, "CAB", null);
        Campos cmp_def = new Campos();
        // Campos.Get_CampoDef supplies the default definition; a null result adds nothing.
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "MosBtnNuevoApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "MosBtnNuevoApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "BtnMosVistaPreviaApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "BtnMosVistaPreviaApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "BtnCerrarApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "BtnCerrarApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "xTipMov") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "xTipMov");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "xConPag") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "xConPag");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "TipoIngresoApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "TipoIngresoApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "MANSEPPAQ") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "MANSEPPAQ");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "XTIPALMSERAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "XTIPALMSERAPK");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "XTIPALMPROAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "XTIPALMPROAPK");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "OcuMonApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "OcuMonApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "FILTROTABPROAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "FILTROTABPROAPK");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "FILTROTABSERAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "FILTROTABSERAPK");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "BTN_FOTOS") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "BTN_FOTOS");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "MOSIMAAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "MOSIMAAPK");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        // The list passed in is returned with the defaults appended after its existing items.
        return lstData;
    }

    /**
     * Same checks as agregarCamposCab_Def, but adds the Campos themselves with the name appended
     * to their label; showDataTab01 uses this form.
     */
    protected ArrayList<Campos> agregarCamposCabDef(ArrayList<Campos> lstData, String sCodDoc) {
        DocDAO docDAO = DocDAO.getInstance(this);
        ArrayList<Campos> lst = docDAO.getCampos("E1", sCodDoc, "CAB", null);
        Campos cmp_def = new Campos();
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "MosBtnNuevoApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "MosBtnNuevoApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "BtnMosVistaPreviaApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "BtnMosVistaPreviaApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "BtnCerrarApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "BtnCerrarApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "xTipMov") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "xTipMov");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "xConPag") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "xConPag");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "TipoIngresoApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "TipoIngresoApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "MANSEPPAQ") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "MANSEPPAQ");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "XTIPALMSERAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "XTIPALMSERAPK");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "XTIPALMPROAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "XTIPALMPROAPK");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "OcuMonApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "OcuMonApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "FILTROTABPROAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "FILTROTABPROAPK");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "FILTROTABSERAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "FILTROTABSERAPK");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "BTN_FOTOS") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "BTN_FOTOS");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "MOSIMAAPK") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "MOSIMAAPK");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        return lstData;
    }

    // ─── Campos DET por defecto (E1) ───────────────────────────────────────────

    protected ArrayList<DTOItem> agregarCamposDet_Def(ArrayList<DTOItem> lstData, String sCodDoc) {
        // DET version with eleven names. OcuMonApk also appears among the CAB names; the two are
        // kept apart by the DET filter of the query and of Buscar_CampoBE.
        DocDAO docDAO = DocDAO.getInstance(this);
        ArrayList<Campos> lst = docDAO.getCampos("E1", sCodDoc, "DET", null);
        Campos cmp_def = new Campos();
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "PreCos") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "PreCos");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosCostoApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosCostoApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosPrecioApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosPrecioApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosStokApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosStokApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "OcuMonApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "OcuMonApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "OcuStokApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "OcuStokApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosPreIncApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosPreIncApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosImaApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosImaApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "OcuDatAdiArtApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "OcuDatAdiArtApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "RefIntApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "RefIntApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "PaqLibreApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "PaqLibreApk");
            if (cmp_def != null) this.agregarCampo2Lista(lstData, cmp_def);
        }
        return lstData;
    }

    /**
     * List-of-Campos form of agregarCamposDet_Def, applied by showDataTab01 after the CAB
     * defaults.
     */
    protected ArrayList<Campos> agregarCamposDetDef(ArrayList<Campos> lstData, String sCodDoc) {
        DocDAO docDAO = DocDAO.getInstance(this);
        ArrayList<Campos> lst = docDAO.getCampos("E1", sCodDoc, "DET", null);
        Campos cmp_def = new Campos();
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "PreCos") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "PreCos");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosCostoApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosCostoApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosPrecioApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosPrecioApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosStokApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosStokApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "OcuMonApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "OcuMonApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "OcuStokApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "OcuStokApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosPreIncApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosPreIncApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "MosImaApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "MosImaApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "OcuDatAdiArtApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "OcuDatAdiArtApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "RefIntApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "RefIntApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        if (Buscar_CampoBE(sCodDoc, "DET", lst, "PaqLibreApk") == null) {
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "DET", "PaqLibreApk");
            if (cmp_def != null) this.agregaCampo2Lista(lstData, cmp_def);
        }
        return lstData;
    }

    /**
     * Picks stored CAB and DET rows by name into DTOItems. Output follows the stored order of each
     * query, CAB rows first, not the order of the tests, and a row matches at most one test
     * because the names differ.
     */
    protected ArrayList<DTOItem> GetData_Tab01() {
        ArrayList<DTOItem> lstData = new ArrayList<>();
        ArrayList<Campos> lst = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", null);
        for (Campos cam : lst) {
            if (cam.getCampo().equalsIgnoreCase("MosBtnNuevoApk") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("BtnMosVistaPreviaApk") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("BtnCerrarApk") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("xTipMov") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("xConPag") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("TipoIngresoApk") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("MANSEPPAQ") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("XTIPALMSERAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("XTIPALMPROAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("OcuMonApk") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("FILTROTABPROAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("FILTROTABSERAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("BTN_FOTOS") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
        }
        // The DET query reuses lst; the CAB rows are no longer needed at this point.
        lst = DocDAO.getInstance(this).getCampos("E1", param1, "DET", null);
        for (Campos cam : lst) {
            if (cam.getCampo().equalsIgnoreCase("PreCos") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("MosCostoApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("MosPrecioApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("MosStokApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("OcuMonApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("OcuStokApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("MosPreIncApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("MosImaApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("OcuDatAdiArtApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("RefIntApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("PaqLibreApk") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
        }
        return lstData;
    }

    /**
     * CAB rows come first and DET rows are appended to the same list.
     */
    protected ArrayList<Campos> GetData_TabCampos() {
        ArrayList<Campos> lst = DocDAO.getInstance(this).getCamposConfigTabCampos("E1", param1, "CAB", null);
        ArrayList<Campos> lst02 = DocDAO.getInstance(this).getCamposConfigTabCampos("E1", param1, "DET", null);
        // showDataTab01 sorts the result after adding defaults, so this order does not reach the
        // screen.
        for (Campos campos : lst02) {
            lst.add(campos);
        }
        return lst;
    }

    /**
     * True only for a non-null row that is both editable and visible. Ocultar is not consulted
     * here, unlike the BUSMIXAPK and print checks in setForm.
     */
    private boolean evaluarCampo(Campos c) {
        boolean rs = false;

        if (c != null)
            if (c.isEditar() && c.isVisual())
                rs = true;

        return rs;
    }

    /**
     * Starts GetDatos_CfgDocRest; the number boxes are filled later on the UI thread.
     */
    private void showDataTab00() {
        GetDatos_CfgDocRest listarCfgDoc = new GetDatos_CfgDocRest(this);
        listarCfgDoc.execute();
    }

    /**
     * Rebuilds the Campos tab from stored rows plus defaults for absent CAB and DET names. The
     * edit callbacks call this method again on success, so the list shows the saved values.
     */
    private void showDataTab01() {
        ArrayList<Campos> lstData = GetData_TabCampos();
        lstData = agregarCamposCabDef(lstData, param1);
        lstData = agregarCamposDetDef(lstData, param1);
        // Sorting uses the natural order defined by Campos, so stored and default rows end up
        // mixed.
        Collections.sort(lstData);

        adapterCampos = new ListaDTOConfigurarCampos(this, lstData, obj -> {
            if (obj != null) {
                Campos cmpBE = (Campos) obj;
                CamposService cmpSer = new CamposService(this, param1);

                // FILTROTABPROAPK and FILTROTABSERAPK open the filter form instead of the general
                // edit form.
                if (cmpBE.getCampo().toUpperCase().equalsIgnoreCase("FILTROTABPROAPK") ||
                        cmpBE.getCampo().toUpperCase().equalsIgnoreCase("FILTROTABSERAPK")
                ) {
                    // The form title is the upper-cased document code and field name, for example
                    // PV - FILTROTABPROAPK.
                    cmpSer.mostrarFrmFiltros(cmpBE, param1.toUpperCase() + " - " + cmpBE.getCampo(), rpta -> {
                        if (rpta.isRpta()) {
                            BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                            showDataTab01();
                        } else {
                            try {
                                BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                            } catch (NullPointerException ex) {
                                BOUtil.alertView(this, "Error", rpta.getMensaje());
                                ex.printStackTrace();
                            }
                        }
                    });
                    // The return keeps the general edit form from opening as well.
                    return;
                }

                // Every other field goes through the general edit form with the same title format.
                cmpSer.showEditForm(cmpBE, param1.toUpperCase() + " - " + cmpBE.getCampo(), rpta -> {
                    if (rpta.isRpta()) {
                        BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                        showDataTab01();
                    } else {
                        try {
                            BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(this, "Error", rpta.getMensaje());
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });

        // A new adapter replaces the old one on each call.
        ListView listViewCampos = (ListView) (findViewById(R.id.listDataCampos));//id del listview al cual le pondremos el adapter personalizado
        listViewCampos.setAdapter(adapterCampos);

        if (adapterCampos != null) {
            // The current search text is re-applied, so a reload after a save keeps the user's
            // filter.
            if (BOUtil.null2blank(edt_buscarCampos).length() > 0) {
                adapterCampos.getFilter().filter(BOUtil.null2blank(edt_buscarCampos));
            }
        }
    }

    /**
     * Builds the Botones tab from the stored button rows, then adds defaults for thirteen CAB
     * button names and for GenEveApk01 to GenEveApk10 whenever no stored row exists.
     */
    private void showDataTab02() {
        ArrayList<DTOItem> lstData = new ArrayList<>();
        Campos cmp= new Campos();
        // Null section and name arguments are passed; which rows count as buttons is left to
        // getCamposConfigTabBotones.
        ArrayList<Campos> lst = DocDAO.getInstance(this).getCamposConfigTabBotones("E1", param1, null, null);

        for (Campos cam : lst) {
            agregarCampo2Lista(lstData, cam);
        }

        // Each call adds a default only when lst has no CAB row of that name and Get_CampoDef
        // returns one.
        evaluarCampo(param1, "CAB", "BtnEnviarPedidoPDV", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnImpPDV", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnGenBolPDV", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnGenFacPDV", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnFacCorPDV", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnBolConPDV", lstData,lst);
        evaluarCampo(param1, "CAB", "MosBtnImpApk", lstData,lst);
        evaluarCampo(param1, "CAB", "MosBtnImpComoApk", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnApkDir01", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnApkDir02", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnApkDir03", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnApkDir04", lstData,lst);
        evaluarCampo(param1, "CAB", "BtnApkDir05", lstData,lst);

        // lst is emptied and then replaced by the rows selected with the name pattern GenEveApk%.
        lst.clear();
        lst = DocDAO.getInstance(this).getCampos("E1", param1, null, "GenEveApk%");
        for (Campos cam : lst) {
            // GenEveApk01 to 03 are taken from CAB and 04 to 10 from DET; rows of these names in
            // the other section are skipped.
            if (cam.getCampo().equalsIgnoreCase("GenEveApk01") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk02") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk03") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk04") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk05") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk06") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk07") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk08") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk09") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
            if (cam.getCampo().equalsIgnoreCase("GenEveApk10") && cam.getCabDet().equalsIgnoreCase("DET")) {
                agregarCampo2Lista(lstData, cam);
            }
        }

        // A default is added for each GenEveApk name that has no stored row in its section.
        if (Buscar_CampoBE(param1,  "CAB",lst,"GenEveApk01") == null){
            cmp = cmp.Get_CampoDef(param1, "CAB", "GenEveApk01");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "CAB",lst,"GenEveApk02") == null){
            cmp = cmp.Get_CampoDef(param1, "CAB", "GenEveApk02");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "CAB",lst,"GenEveApk03") == null){
            cmp = cmp.Get_CampoDef(param1, "CAB", "GenEveApk03");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "DET",lst,"GenEveApk04") == null){
            cmp = cmp.Get_CampoDef(param1, "DET", "GenEveApk04");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "DET",lst,"GenEveApk05") == null){
            cmp = cmp.Get_CampoDef(param1, "DET", "GenEveApk05");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "DET",lst,"GenEveApk06") == null){
            cmp = cmp.Get_CampoDef(param1, "DET", "GenEveApk06");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "DET",lst,"GenEveApk07") == null){
            cmp = cmp.Get_CampoDef(param1, "DET", "GenEveApk07");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "DET",lst,"GenEveApk08") == null){
            cmp = cmp.Get_CampoDef(param1, "DET", "GenEveApk08");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "DET",lst,"GenEveApk09") == null){
            cmp = cmp.Get_CampoDef(param1, "DET", "GenEveApk09");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }
        if (Buscar_CampoBE(param1,  "DET",lst,"GenEveApk10") == null){
            cmp = cmp.Get_CampoDef(param1, "DET", "GenEveApk10");
            if (cmp!=null)    agregarCampo2Lista(lstData, cmp);
        }


        // Clicking a button row opens the general edit form for that field, titled like the Campos
        // tab.
        adapterBotones = new ConfigurarBotonesAdapter(this, lstData, obj -> {
            if (obj != null) {
                Campos cmpBE= (Campos)obj;
                CamposService cmpSer = new CamposService(this,param1);
                cmpSer.showEditForm(cmpBE, param1.toUpperCase()+" - "+cmpBE.getCampo(), rpta -> {
                    if (rpta.isRpta()) {
                        BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                        showDataTab01();
                    } else {
                        try {
                            BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(this, "Error", rpta.getMensaje());
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });

        // The list view is given the new adapter on every rebuild.
        ListView listViewCampos = (ListView) (findViewById(R.id.listDataBotones));//id del listview al cual le pondremos el adapter personalizado
        listViewCampos.setAdapter(adapterBotones);//Se le pasa el adapter
        // The current search text is re-applied after the rebuild.
        if (adapterBotones != null) {
            if (BOUtil.null2blank(edt_buscarBotones).length() > 0) {
                adapterBotones.getFilter().filter(BOUtil.null2blank(edt_buscarBotones));
            }
        }

    }

    /**
     * Lists print format lines: the generic entry first, then the document entry when one exists,
     * one item per semicolon-separated part of DesAux.
     */
    private void showDataTab03() {
        ArrayList<DTOItem> lstData = new ArrayList<>();
        Maetabdet sImp;

        try {
            // The generic entry comes from an empty code and is stored in mForImpGenerico even if
            // DesAux is blank.
            sImp = BOUtil.getPImpComoApk(this, "");
            mForImpGenerico = sImp;
            int contador = 1;
            // Example: CodIte X and DesAux A;B give item X 1 with A and item X 2 with B.
            for (String p : sImp.getDesAux().split(";")) {
                lstData.add(new DTOItem(sImp.getCodIte() + " " + contador, p, false, sImp));
                contador++;
            }
        } catch (JSONException e) {
            // A JSONException skips only the generic entry; the document entry is still tried.
            e.printStackTrace();
        }

        try {
            // The document entry is asked for with param1.
            sImp = BOUtil.getPImpComoApk(this, param1);
            // The entry is kept only when its code ends with param1. endsWith is case-sensitive,
            // so the document code must match the case used in CodIte.
            if (sImp.getCodIte().endsWith(param1)) {
                mForImp = sImp;
                int contador = 1;
                for (String p : sImp.getDesAux().split(";")) {
                    lstData.add(new DTOItem(sImp.getCodIte() + " " + contador, p, false, sImp));
                    contador++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sections are replaced rather than added, so repeated calls do not stack the lists.
        sectionAdapterForImp.removeAllSections();
        // The click callback does nothing; the section only displays the items.
        sectionAdapterForImp.addSection(new DataSectionImpApkDir("OpcionesForImp", getEventList(lstData), obj -> {}));

        // The RecyclerView is re-bound on each call through setRecyclerView.
        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview_impfor_apk);
        setRecyclerView(sectionAdapterForImp,rv );
    }
    //endregion
    //region TAB04
    private void showDataTab04() {


        // Loads every Data tab row from DocDAO on the calling thread; several names are read
        // twice, into a cab or det field and into an oCampo_ field.
        cabADJ_FTP_APK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "ADJ_FTP_APK");
        cabBLOCONTACTOAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLOCONTACTOAPK");
        cabBLOCTAARTAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLOCTAARTAPK");
        // The name here, BLODOCLOCAPK, is the one PostWSCfgDocTabData saves with.
        cabBLOCDOCLOCAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLODOCLOCAPK");
        cabBLOANEARTDOCAPK =DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLOANEARTDOCAPK");
        cabBLOLOCALESAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLOLOCALESAPK");
        cabMODOLOCALAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "MODOLOCALAPK");
        cabSAVLOCALAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "SAVLOCALAPK");
        cabOCUTOTDOC = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUTOTDOC");
        cabOCUQRART = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUQRART");
        cabOCUQRPAQ = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUQRPAQ");

        detBLOCONTACTOAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "BLOCONTACTOAPK");
        detBLORECETAAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "BLORECETAAPK");
        detBLOPAQUETESAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "BLOPAQUETESAPK");
        detBLOPROMOAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "BLOPROMOAPK");
        detBLOTARIFARIOAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "BLOTARIFARIOAPK");
        // DET_ADD_PAQ is the stored name of the DET_AGREGAR_PAQ checkbox.
        detDET_AGREGAR_PAQ = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "DET_ADD_PAQ");
        detOCUMONAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "OCUMONAPK");
        detOCUSTOKAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "OCUSTOKAPK");
        detMOSPRECIOAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "MOSPRECIOAPK");
        deMOSCOSTOAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "MOSCOSTOAPK");
        detMOSSTOKAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "MOSSTOKAPK");

        cabBTNREC = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BTNRECAPK");

        cabBTNRECALT = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BTNRECALTAPK");

        oCampo_CAB_SCANPAQSAL = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "SCANPAQSALAPK");
        oCampo_CAB_SCANCODARTAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "SCANCODARTAPK");
        oCampo_CAB_GenDocPaq07 = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "GENDOCPAQ07");
        oCampo_CAB_VerPaqApk = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "VERPAQAPK");
        oCampo_CAB_SCANPAQMUL = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "SCANPAQMULAPK");
        oCampo_CAB_BLOMULPAQ = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLOSCANPAQMULAPK");
        oCampo_CAB_EDIITETIAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "EdiIteTIAPK");

        oCampo_DET_CANMAYSALAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "CANMAYSALAPK");

        // From here the oCampo_ copies are read; they are only used to decide edit or create.
        oCampo_ADJ_FTP_APK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "ADJ_FTP_APK");
        oCampo_CAB_MODOLOCALAPK   = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "MODOLOCALAPK");
        oCampo_CAB_SAVLOCALAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "SAVLOCALAPK");
        oCampo_CAB_OCUQRART = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUQRART");
        oCampo_CAB_OCUQRPAQ = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUQRPAQ");
        oCampo_CAB_OCUTOTDOC = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUTOTDOC");
        oCampo_DET_AGREGAR_PAQ = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "DET_ADD_PAQ");

        // Checkbox states follow evaluarCampo: checked only for an existing row that is editable
        // and visible. These boxes have no listeners, so setting them posts nothing.
        CAB_ADJ_FTP_APK.setChecked(evaluarCampo(cabADJ_FTP_APK));
        CAB_BLOCONTACTOAPK.setChecked(evaluarCampo(cabBLOCONTACTOAPK));
        CAB_BLOCTAARTAPK.setChecked(evaluarCampo(cabBLOCTAARTAPK));
        CAB_BLOCDOCLOCAPK.setChecked(evaluarCampo(cabBLOCDOCLOCAPK));
        CAB_BLOLOCALESAPK.setChecked(evaluarCampo(cabBLOLOCALESAPK));
        CAB_BLOANEARTDOCAPK.setChecked(evaluarCampo(cabBLOANEARTDOCAPK));
        CAB_MODOLOCALAPK.setChecked(evaluarCampo(cabMODOLOCALAPK));
        CAB_SAVLOCALAPK.setChecked(evaluarCampo(cabSAVLOCALAPK));
        CAB_OCUQRART.setChecked(evaluarCampo(cabOCUQRART));
        CAB_OCUQRPAQ.setChecked(evaluarCampo(cabOCUQRPAQ));
        CAB_OCUTOTDOC.setChecked(evaluarCampo(cabOCUTOTDOC));

        DET_BLOCONTACTOAPK.setChecked(evaluarCampo(detBLOCONTACTOAPK));
        DET_BLORECETAAPK.setChecked(evaluarCampo(detBLORECETAAPK));
        DET_BLOPAQUETESAPK.setChecked(evaluarCampo(detBLOPAQUETESAPK));
        DET_BLOPROMOAPK.setChecked(evaluarCampo(detBLOPROMOAPK));
        DET_BLOTARIFARIOAPK.setChecked(evaluarCampo(detBLOTARIFARIOAPK));
        DET_AGREGAR_PAQ.setChecked(evaluarCampo(detDET_AGREGAR_PAQ));
        DET_OCUMONAPK.setChecked(evaluarCampo(detOCUMONAPK));
        DET_OCUSTOKAPK.setChecked(evaluarCampo(detOCUSTOKAPK));
        DET_MOSPRECIOAPK.setChecked(evaluarCampo(detMOSPRECIOAPK));
        DET_MOSCOSTOAPK.setChecked(evaluarCampo(deMOSCOSTOAPK));
        DET_MOSSTOKAPK.setChecked(evaluarCampo(detMOSSTOKAPK));

        // The recipe checkboxes follow the same rule.
        CAB_BTNREC.setChecked(evaluarCampo(cabBTNREC));
        CAB_BTNRECALT.setChecked(evaluarCampo(cabBTNRECALT));

        CAB_SCANPAQSAL.setChecked(evaluarCampo(oCampo_CAB_SCANPAQSAL));
        CAB_SCANCODARTAPK.setChecked(evaluarCampo(oCampo_CAB_SCANCODARTAPK));
        CAB_GENDOCPAQ07.setChecked(evaluarCampo(oCampo_CAB_GenDocPaq07));
        CAB_VerPaqApk.setChecked(evaluarCampo(oCampo_CAB_VerPaqApk));
        CAB_SCANPAQMUL.setChecked(evaluarCampo(oCampo_CAB_SCANPAQMUL));
        CAB_BLOMULPAQ.setChecked(evaluarCampo(oCampo_CAB_BLOMULPAQ));
        CAB_EDIITETIAPK.setChecked(evaluarCampo(oCampo_CAB_EDIITETIAPK));
        DET_CANMAYSALAPK.setChecked(evaluarCampo(oCampo_DET_CANMAYSALAPK));

    }

    /**
     * Loads COBROOMSNAPK and mirrors its state in the checkbox and boxes.
     */
    private void showDataTabCobAuto() {
        cab_COBROOMSNAPK = DocDAO.getInstance(this).getCampo("E1", param1, "CAB", "COBROOMSNAPK");
        // Active means the row exists and is editable and visible; ocultar is not consulted.
        boolean bActivo = evaluarCampo(cab_COBROOMSNAPK);
        // Checking the box here fires its listener, which shows the settings and may seed
        // defaults.
        CAB_COBROOMSNAPK.setChecked(bActivo);
        // Stored Valor and Param1 replace any seeded defaults; an inactive row leaves the boxes as
        // they are.
        if (bActivo) {
            l_configuracion_cobauto.setVisibility(View.VISIBLE);
            edtCobro_Valor.setText(BOUtil.null2blank(cab_COBROOMSNAPK.getValor()));
            edtCobro_Param1.setText(BOUtil.null2blank(cab_COBROOMSNAPK.getParam1()));
        }
    }

    //endregion
    //region FUNCIONES TAB4
    private void setRecyclerView(SectionedRecyclerViewAdapter rva, RecyclerView rv) { //create your LayoutManager and bound it to your RecyclerView

        // One-column grid.
        final GridLayoutManager gl = new GridLayoutManager(this, 1);

        // Section view type 0 gets span size 2 and every other type gets 1.
        gl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final int viewType = rva.getSectionItemViewType(position);
                switch (viewType) {
                    case 0:
                        return 2;
                    default:
                        break;
                }
                return 1;
            }
        });
        // The layout manager is set before the adapter.
        rv.setLayoutManager(gl);

        rv.setAdapter(rva);
    }

    /**
     * Sends a field through the inherited actualizarCampo helper with this activity as context.
     */
    private void actualizarCmp(Campos obj) {
        actualizarCampo(this, obj,
                (rptaService) -> {
                    final String msj = "Ocurrio un error al actualizar el campo.";
                    // A null reply shows a fixed error; otherwise procesarRespuesta decides.
                    if (rptaService != null) {
                        procesarRespuesta(obj, rptaService);
                    } else {
                        BOUtil.alertView(CamposActivity.this, "Error", msj);
                    }

                }
        );
    }

    /**
     * Estado ERROR, in any case, shows the server message; any other Estado saves the change
     * locally and reloads all tabs.
     */
    private void procesarRespuesta(Campos obj, rptaService rptaService1) {
        if (rptaService1.getEstado().equalsIgnoreCase("ERROR")) {
            final String msj = rptaService1.getMensaje();
            BOUtil.alertView(CamposActivity.this, "Error", msj);
        } else {
            // The local update comes before showData, so the reload reads the new value.
            actualizarCampoDB(obj);
            showData();
        }
    }

    /**
     * Passes the key, codDoc, cabDet and campo, together with the hidden flag to
     * DocDAO.actualizarCampo.
     */
    private void actualizarCampoDB(Campos obj) {
        try {
            // Only the hidden flag is passed along with the key fields.
            DocDAO.getInstance(this).actualizarCampo(obj.getCodDoc(),
                    obj.getCabDet(),
                    obj.getCampo(),
                    obj.isOcultar());
            BOUtil.alertView(this, "Confirmación", "Se actualizo el registro con éxito, vuelva al menu principal para volver a cargar los parámetros de configuración.");
        } catch (SQLException e) {
            // A SQLException shows its message as the alert text.
            BOUtil.alertView(this, "Error", e.getMessage().toString());

            e.printStackTrace();
        }
    }


    //endregion

    //region ITEMS CHECK TAB1

    private List<itemBtnApkDir> getEventList(ArrayList<DTOItem> itemsArrayList) {
        // Wraps each DTOItem in an itemBtnApkDir for the section adapter.
        final List<itemBtnApkDir> eventList = new ArrayList<>();

        // Every item gets the same ic_tareas icon.
        final int resId = R.mipmap.ic_tareas;

        for (DTOItem opc : itemsArrayList) {
            eventList.add(new itemBtnApkDir(opc, resId));
        }
        return eventList;
    }



    //endregion

    //region ARRAYLIST CAMPOS
    //region 0000


    protected Campos Buscar_CampoBE(String codDoc, String cabDet, ArrayList<Campos> lista, String campo) {
        // Returns the first row whose campo and cabDet both match, ignoring case. codDoc takes no
        // part, so lista must already hold the rows of a single document.
        for (Campos cam : lista) {
            if (cam.getCampo().equalsIgnoreCase(campo) && cam.getCabDet().equalsIgnoreCase(cabDet)) {
                return cam;
            }
        }
        // An empty list or no match returns null, which the callers read as no stored row.
        return null;
    }


    /**
     * Adds a default DTOItem for campo only when lstCampo has no such row in cabDet and
     * Get_CampoDef returns one.
     */
    private void evaluarCampo(String codDoc, String cabDet, String campo, ArrayList<DTOItem> lista, ArrayList<Campos> lstCampo) {

        Campos cmp_def = new Campos();
        // The match uses the same case-insensitive rule as Buscar_CampoBE.
        if (Buscar_CampoBE(codDoc, cabDet, lstCampo, campo) == null) {
            cmp_def = cmp_def.Get_CampoDef(codDoc, cabDet, campo);
            if (cmp_def != null) {
                agregarCampo2Lista(lista, cmp_def);
            }
        }
    }

    //endregion



    //endregion

    //region TAB 05
    private void guardarTabImportacionAPK() throws JSONException {
        // maeTabPar is filled by FetchMaeTab_Rest; a save before that fetch finishes, or when the
        // session has no table, stops here with a warning.
        if (maeTabPar.isEmpty()) {
            BOUtil.alertView(this, "Advertencia", "No se ha encontrado el campo [MaeTabPar] , tabla para tabDocLis en configuración de usuario.");
            return;
        }

        // One item is sent: table maeTabPar, CodFil A, CodIte CodSubAlm with a fixed description,
        // DesAux from the box and Activo true.
        JSONArray bodyJS = new JSONArray();
        JSONObject itemJS = new JSONObject();
        itemJS.put("CodTab", maeTabPar);
        itemJS.put("CodFil", "A");
        itemJS.put("CodIte", "CodSubAlm");
        itemJS.put("DesIte", "Codigo de Sub-Almacen que se van a importar al movil.");
        itemJS.put("DesAux", BOUtil.null2blank(edt_codsubalm_imp_apk));
        itemJS.put("Activo", true);

        // A CODSUBALM row from the server replaces CodIte and DesIte, so the update targets the
        // code the server returned, for example CODSUBALM instead of CodSubAlm.
        if (almacenMaetabPar != null) {
            itemJS.put("CodIte", BOUtil.null2blank(almacenMaetabPar.getCodIte()));
            itemJS.put("DesIte", BOUtil.null2blank(almacenMaetabPar.getDesIte()));
        }

        bodyJS.put(itemJS);
        // Saving continues in guardarMaetabDet, which goes on to the BUSMIXAPK save.
        guardarMaetabDet(bodyJS, "");
    }
    //endregion

    private void guardarMaetabDet(JSONArray bodyJS, String tipo) {

        // Updates the master table through MaetabDetService.
        MaetabDetService mService = new MaetabDetService(this, maeTabPar );
        mService.actualizaMaetabDet(bodyJS, rpta -> {

            if(rpta.isRpta()){
                // Only a successful table update goes on to save BUSMIXAPK, so a failed update
                // leaves the field untouched.
                new PostWSCfgDocTabImpApk(this).execute();
            }else{
                try {
                    BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                }catch (NullPointerException ex){
                    BOUtil.alertView(this, "Error", rpta.getMensaje());
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes master table items to the local database. A JSONException from a malformed item ends
     * the loop at that item after printing; earlier items stay written.
     */
    private void actualizarGenerales(JSONArray bodyJS) {

        try {
            actualizarDB(bodyJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each item updates one local row keyed by CodTab and CodIte with DesIte, DesAux, FilOpc01 and
     * Activo, all read as strings.
     */
    private void actualizarDB(JSONArray bodyJS) throws JSONException {

        // The database name comes from the session.
        String DB = Sesion.getInstance( this ).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        for ( int i = 0; i < bodyJS.length(); i++) {

            JSONObject item = bodyJS.getJSONObject(i);

            // Arguments are passed in the order the DAO method takes them: table, item,
            // description, aux, option and active flag.
            maeTab.actualizaMaetab( BOUtil.getJsonKey2String(item, "CodTab"),
                    BOUtil.getJsonKey2String(item, "CodIte"),
                    BOUtil.getJsonKey2String(item, "DesIte"),
                    BOUtil.getJsonKey2String(item, "DesAux"),
                    BOUtil.getJsonKey2String(item, "FilOpc01"),
                    BOUtil.getJsonKey2String(item, "Activo") );
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////// MAESTRO DE TABLAS //////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {

        /**
         * Reads the session's master table from the server, keeps its CODSUBALM item in
         * almacenMaetabPar and, back on the UI thread, shows the table name and that item's
         * DesAux.
         */
        private Context mContext;
        private ProgressDialog dialog;

        public FetchMaeTab_Rest(Context context) {

            this.mContext = context;
            // The dialog is created here because onPreExecute shows it before the background work
            // starts.
            dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Runs on a worker thread; maeTabPar is an activity field that onPostExecute and
            // guardarTabImportacionAPK read later.
            maeTabPar = BOUtil.null2blank( Sesion.getInstance( mContext ).getMaeTabPar() );

            // No table configured: nothing is fetched, and onPostExecute still shows the empty
            // name.
            if(maeTabPar.isEmpty()) return null;

            // The server and credentials come from the stored session user.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            // The stored password is passed through Tools.Desencript before HttpClient uses it.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));

            // The master table endpoint comes from the session.
            String url = Sesion.getInstance( mContext ).getMaetab();

            // Asks for the table's items with filter A.
            String jsonStr = sh.fetchMaetab(url, maeTabPar, "A" );

            // A null or empty reply skips parsing and leaves almacenMaetabPar unchanged.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // The reply has to hold maestro.lstDetalle. getJSONObject throws when maestro
                    // is absent, and the empty catch below turns that into no item found.
                    JSONObject jsMaestro = (new JSONObject( jsonStr )).getJSONObject("maestro");

                    JSONArray JsDetalle = null;

                    // getJSONObject throws rather than returning null, so this test passes
                    // whenever parsing reached it.
                    if (jsMaestro != null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    // An empty detail list leaves almacenMaetabPar unchanged.
                    if (JsDetalle != null && JsDetalle.length() > 0) {

                        for (int i = 0; i < JsDetalle.length(); i++) {

                            JSONObject c = JsDetalle.getJSONObject(i);

                            // Every item is parsed into a Maetabdet.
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
                            maetab.setNumEntDe( BOUtil.getJsonKey2Int(c, "NumEntDe") );

                            //------------------------------------//

                            if (maetab.getCodIte().equalsIgnoreCase("CODSUBALM")) {
                                // Only the item coded CODSUBALM, compared ignoring case, is kept;
                                // if several match, the last one wins.
                                almacenMaetabPar = maetab;
                            }
                        }
                    }
                } catch (JSONException e) {
                }// fin try catch
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed before the views are updated.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            /////////////////////////////
            edt_tabla_configuracion.setText("Tabla de Configuración : " + maeTabPar);

            // Without a CODSUBALM item the box keeps its text; DesAux is trimmed before display.
            if (almacenMaetabPar != null) {
                edt_codsubalm_imp_apk.setText(almacenMaetabPar.getDesAux().trim());
            }
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * *****************************************************************************
     * POST TAB [IMP. APK]
     * *****************************************************************************
     */

    private class PostWSCfgDocTabImpApk extends AsyncTask<Void, Void, Void> {
        /**
         * Saves BUSMIXAPK for the IMP. APK tab. guardarMaetabDet starts it only after the master
         * table update succeeds.
         */
        private Context mContext;
        private ProgressDialog dialog;

        /**
         * Result reported by onPostExecute; it stays false if the post fails or throws.
         */
        private boolean isSent = false;
        private String rpta = "";
        private List<String> lstRpta = new ArrayList<>();

        public PostWSCfgDocTabImpApk(Context mContext) {
            this.mContext = mContext;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown and then made non-cancelable, both on the UI thread before
            // doInBackground.
            dialog.setMessage("Actualizando campo ...");
            dialog.show();
            dialog.setCancelable(false);
        }
        /**
         * Builds the BUSMIXAPK field. An existing row keeps its company, document, section and
         * name; a new one uses E1, param1 and the given section and name.
         */
        private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
            Campos nuevoCampo = new Campos();

            /// EMPRESA POR DEFECTO ///
            nuevoCampo.setCodEmp("E1");

            String codDoc;
            String cabDet;
            String campo;


            // The null branch is taken the first time the field is saved for this document.
            if (oCampo == null) {
                codDoc = param1;
                cabDet = tipoCampo;
                campo = nombreCampo;
            } else {
                nuevoCampo.setCodEmp(oCampo.getCodEmp());
                codDoc = oCampo.getCodDoc();
                cabDet = oCampo.getCabDet();
                campo = oCampo.getCampo();
            }

            //////////////////////////
            boolean editar = false;
            boolean visual = false;
            boolean ocultar = true;

            // Checked sets editar and visual true and ocultar false; unchecked keeps the defaults
            // above, the reverse.
            if (ck_activar_busmixapk.isChecked()) {
                editar = true;
                visual = true;
                ocultar = false;
            }
            //////////////////////////

            nuevoCampo.setCodDoc(codDoc);
            nuevoCampo.setCabDet(cabDet);
            nuevoCampo.setCampo(campo);
            nuevoCampo.setEtique("");
            nuevoCampo.setEditar(editar);///////// ACTIVAR Y DESACTIVAR TAB
            nuevoCampo.setVisual(visual);
            nuevoCampo.setValor("");
            // The box text becomes Param1; the other text fields are sent blank.
            nuevoCampo.setParam1(BOUtil.null2blank(edt_busmixapk));
            nuevoCampo.setVisualWeb(false);
            nuevoCampo.setReque(false);
            nuevoCampo.setOcultar(ocultar);///////// ACTIVAR Y DESACTIVAR TAB

            return nuevoCampo;
        }
        /**
         * Writes the saved field to DocDAO; a SQLException is rethrown unchecked.
         */
        private void actualizarCampo(Campos campo) {
            if (campo != null) {
                try {
                    DocDAO.getInstance(mContext).insertOrUpdate(campo);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        /**
         * Posts one field to GuardarCampoDoc. Success means the reply parses and its Estado is OK
         * in any case; only then is the field written locally.
         */
        private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {

            JSONObject bodyJS = new JSONObject();
            bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
            bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
            bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
            bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
            bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
            bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
            bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));
            bodyJS.put("Editar", campo.isEditar());
            bodyJS.put("Visual", campo.isVisual());
            bodyJS.put("VisualWeb", campo.isVisualWeb());
            bodyJS.put("Reque", campo.isReque());
            bodyJS.put("Ocultar", campo.isOcultar());

            // A field that has no cached row gets the layout defaults TabIndex, Frame, position,
            // widths and Height1.
            if(!editar){
                bodyJS.put("TabIndex", 0);
                bodyJS.put("Frame", -2);
                bodyJS.put("FrmX", 0);
                bodyJS.put("FrmY", 0);
                bodyJS.put("Width1", 0);
                bodyJS.put("Width2", 0);
                bodyJS.put("Width3", 0);
                bodyJS.put("Height1", -1);
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            // The arguments 0, G1 and E1 are passed to HttpClient as given.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GuardarCampoDoc";

            // The outcome is read from getRpta after the call; the method's return value is not
            // used here.
            sh.guardarCampoDoc(url, bodyJS.toString(), editar);
            String jsonStr = sh.getRpta();

            //---------------------------------------//
            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(bodyJS.toString());
            System.out.println(jsonStr.toString());
            System.out.println(editar);
            System.out.println("############## GUARDAR CAMPO ###################");
            //---------------------------------------//

            boolean isjson;

            // A reply that is not JSON, or has no Estado, counts as failure.
            try {
                JSONObject itemJSON = new JSONObject(jsonStr);
                isjson = itemJSON.getString("Estado").equalsIgnoreCase("OK");
            } catch (JSONException e) {
                isjson = false;
                e.printStackTrace();
            }

            // The local write happens only after the server accepted the field, so DocDAO does not
            // get rows the server rejected.
            if (isjson) {
                actualizarCampo(campo);
            }

            // The raw reply is kept for the alert messages.
            rpta = jsonStr;

            return isjson;
        }
        @Override
        protected Void doInBackground(Void... arg0) {

            //////// CAB ////////
            Campos cab_BUSMIXAPK = procesarCampo(cabBUSMIXAPK, "CAB", "BUSMIXAPK");
            try {
                // A cached row means an edit; none means a new field.
                isSent = WSGuardarCampo(cab_BUSMIXAPK, cabBUSMIXAPK != null);
            } catch (JSONException e) {
                isSent = false;
                return null;
            }

            // The reply is kept whether or not Estado was OK, so the failure branch can show the
            // server's Mensaje.
            lstRpta.add(rpta);

            //////// VERIFICAR SI SE GUARDO //
            System.out.println("###### TERMINA CON  :::: " + lstRpta.size());
            System.out.println("###### TERMINA CON  :::: " + isSent);
            // Reloading the cache makes the next save an edit once the field exists locally.
            cabBUSMIXAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BUSMIXAPK");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Success shows a fixed message and returns.
            if (isSent) {
                BOUtil.alertView(mContext, "Confirmación", "Se actualizo el tab [IMP. APK] con exito.");
                return;
            }

            // Otherwise each stored reply contributes a line with its Mensaje; a reply that is not
            // JSON shows the raw rpta instead.
            try {
                StringBuilder mensaje = new StringBuilder();
                for (String s : lstRpta) {

                    JSONObject json = BOUtil.stringToJson(s);
                    mensaje.append("* ").append(json.getString("Mensaje"));
                    mensaje.append("\n");
                }
                BOUtil.alertView(mContext, "Advertencia", mensaje.toString());
            } catch (JSONException e) {
                BOUtil.alertView(mContext, "Error", rpta);
                e.printStackTrace();
            }catch (NullPointerException ex){
                BOUtil.alertView(mContext, "Error", rpta);
                ex.printStackTrace();
            }
        }
    }

    /**
     * *****************************************************************************
     * OBTENER DATOS DE LA CFG DE LA TABLA
     * *****************************************************************************
     */

    public class GetDatos_CfgDocRest extends AsyncTask<Void, Void, Void> {

        /**
         * Reads the document configuration from the server and fills edtNroReg and edtGruDoc10.
         */
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        /**
         * isSend and desTec are not read by the methods shown in this task.
         */
        private boolean isSend;
        private String desTec = "";

        public GetDatos_CfgDocRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(mContext);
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

            // Any exception, including a reply that is not JSON, is printed and ignored; the
            // dialog is still dismissed.
            try {
                cargarDatos_CfgDoc();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        private void cargarDatos_CfgDoc() throws JSONException {

            // The user comes from the dialog's context, which is the activity passed in.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");

            // Endpoint is the documents REST base plus /obtenercfgdocumento.
            String url = Sesion.getInstance( mContext ).getServerDocumentosRest() + "/obtenercfgdocumento";

            JSONObject json = new JSONObject();
            json.put("CodDoc", param1);

            // The request body is {"CodDoc": param1}; the reply is read from getRpta after the
            // call.
            sh.procesarpackinglist(url, json.toString(), "");

            String jsonStrDoc = sh.getRpta();

            // A reply that is not JSON throws here and ends the task without touching the boxes.
            JSONObject jsonObj = new JSONObject(jsonStrDoc);

            // An empty JSON object leaves both boxes as they are.
            if ( jsonObj.length() > 0){

                // The values are read on the worker thread and captured in finals for the
                // UI-thread lambda.
                final String nroReg = BOUtil.getJsonKey2String(jsonObj, "NroReg");
                final String gruDoc10 = BOUtil.getJsonKey2String(jsonObj, "GruDoc10");
                // Views may only be touched on the UI thread
                runOnUiThread(() -> {
                    edtNroReg.setText(nroReg);
                    edtGruDoc10.setText(gruDoc10);
                });
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog closes whether the load worked or not.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * GENERA LA PLANTILLA DE CAMPOS APK Y LA GUARDA EN EL SERVIDOR
     */
    private class GenerarPlantillaRest extends AsyncTask<Void, Void, Void> {

        /**
         * Posts the ten template fields to GuardarCampoDoc as new fields. Unlike the other save
         * tasks it does not write them to DocDAO, so a new import is needed to see them.
         */
        private Context mContext;
        private boolean isSent = false;
        private ProgressDialog dialog;
        private String rpta = "";

        public GenerarPlantillaRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando Plantilla ...");
            dialog.show();
            dialog.setCancelable(false);
        }

        /**
         * Like the other WSGuardarCampo methods, but also sends IndexWeb, BackColor and ForeColor.
         */
        private boolean WSGuardarCampo(final Campos campo, final boolean editar) throws JSONException {

            boolean isjson = false;

            //### BODY JSON ###
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
            bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
            bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
            bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
            bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
            bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
            bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));
            bodyJS.put("Editar", campo.isEditar());
            bodyJS.put("Visual", campo.isVisual());
            bodyJS.put("VisualWeb", campo.isVisualWeb());
            bodyJS.put("Reque", campo.isReque());
            bodyJS.put("Ocultar", campo.isOcultar());
            bodyJS.put("IndexWeb", campo.getIndexWeb());
            bodyJS.put("BackColor", BOUtil.null2blank(campo.getBackColor()));
            bodyJS.put("ForeColor", BOUtil.null2blank(campo.getForeColor()));
            // doInBackground passes editar false, so every template field carries the layout
            // defaults.
            if (!editar) {
                bodyJS.put("TabIndex", 0);
                bodyJS.put("Frame", -2);
                bodyJS.put("FrmX", 0);
                bodyJS.put("FrmY", 0);
                bodyJS.put("Width1", 0);
                bodyJS.put("Width2", 0);
                bodyJS.put("Width3", 0);
                bodyJS.put("Height1", -1);
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            // Credentials and server come from the session user, as in the other save tasks.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GuardarCampoDoc";
            sh.guardarCampoDoc(url, bodyJS.toString(), editar);
            String jsonStr = sh.getRpta();

            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(url.toString());
            System.out.println(bodyJS.toString());
            System.out.println(jsonStr.toString());
            System.out.println(editar);
            System.out.println("############## GUARDAR CAMPO ###################");

            // The reply is judged in the order Estado first, then Mensaje.
            JSONObject jsonRpta = null;
            try {
                jsonRpta = new JSONObject(jsonStr);
                String estado = jsonRpta.getString("Estado");
                // Estado OK succeeds, and so does any reply whose Mensaje contains EXISTE in any
                // case, so running the template again over existing fields still reports success.
                if (estado.equalsIgnoreCase("OK")) {
                    isjson = true;
                } else if (jsonRpta.getString("Mensaje").toUpperCase().contains("EXISTE")) {
                    isjson = true;
                } else {
                    isjson = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                isjson = false;
            }
            // rpta holds the reply of the last field posted, which is what the failure alert
            // shows.
            rpta = jsonStr;
            return isjson;
        }

        /**
         * Template fields are built fresh on each call with param1 as document and CAB as section;
         * anything not set here keeps what a new Campos holds.
         */
        private Campos getVenDefApk() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("VENDEFAPK");
            nuevoCampo01.setEtique("Vendedor Defecto APK");
            nuevoCampo01.setDescri("Vendedor Defecto APK");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);

            return nuevoCampo01;
        }

        /**
         * Print button, created editable but not visual.
         */
        private Campos getMosBtnImpApk() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("MosBtnImpApk");
            nuevoCampo01.setEtique("IMPRIMIR DOC");
            nuevoCampo01.setDescri("Boton de Imprimir - MosBtnImpApk");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(true);

            return nuevoCampo01;
        }

        /**
         * Imprimir como button, created editable but not visual.
         */
        private Campos MosBtnImpComoApk() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("MosBtnImpComoApk");
            nuevoCampo01.setEtique("IMPRIMIR DOC COMO");
            nuevoCampo01.setDescri("Mostrar Boton Imprimir COMO");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(true);
            return nuevoCampo01;
        }

        /**
         * Direct-access button with Valor P02, colours given as numeric strings and web index 2.
         */
        private Campos BtnApkDir01() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("BtnApkDir01");
            nuevoCampo01.setEtique("P02  COBRAR CLIENTE");
            nuevoCampo01.setDescri("Boton de acceso rapido cobros APK");
            nuevoCampo01.setValor("P02");
            nuevoCampo01.setBackColor("8388672");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(2);
            nuevoCampo01.setTabIndex(2);

            return nuevoCampo01;
        }

        /**
         * Direct-access button with Valor P05.1 and web index 1.
         */
        private Campos BtnApkDir02() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("BtnApkDir02");
            nuevoCampo01.setEtique("FACTURAR Y DESPACHAR");
            nuevoCampo01.setDescri("Boton de acceso rapido despachar y facturar APK");
            nuevoCampo01.setValor("P05.1");
            nuevoCampo01.setBackColor("10485760");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(1);

            return nuevoCampo01;
        }

        /**
         * Direct-access button with Valor P19 and web index 3.
         */
        private Campos BtnApkDir03() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("BtnApkDir03");
            nuevoCampo01.setEtique("EDITAR  ARTICULOS");
            nuevoCampo01.setDescri("Boton acceso rapido al mant. de articulos APK");
            nuevoCampo01.setValor("P19");
            nuevoCampo01.setBackColor("10485760");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(false);
            nuevoCampo01.setEditar(false);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(3);
            nuevoCampo01.setTabIndex(1);
            return nuevoCampo01;
        }

        /**
         * Event buttons 01 to 03 are created visible and editable, with TabIndex -1.
         */
        private Campos GenEveApk01() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("GenEveApk01");
            nuevoCampo01.setEtique("BE00 BV X CONSOLIDAR");
            nuevoCampo01.setDescri("BOTON PARA GENERA EVENTO APK 01");
            nuevoCampo01.setValor("BC");
            nuevoCampo01.setBackColor("8421631");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);

            return nuevoCampo01;
        }

        /**
         * Second event button with Valor BV.
         */
        private Campos GenEveApk02() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("GenEveApk02");
            nuevoCampo01.setEtique("BE06 BV ELECTRONICA");
            nuevoCampo01.setDescri("BOTON PARA GENERA EVENTO APK 02");
            nuevoCampo01.setValor("BV");
            nuevoCampo01.setBackColor("8421631");
            nuevoCampo01.setForeColor("16777215");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);

            return nuevoCampo01;
        }

        /**
         * Third event button with Valor FAC and blank colours.
         */
        private Campos GenEveApk03() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("GenEveApk03");
            nuevoCampo01.setEtique("FE06 FAC ELECTRONICA");
            nuevoCampo01.setDescri("BOTON PARA GENERA EVENTO APK 03");
            nuevoCampo01.setValor("FAC");
            nuevoCampo01.setBackColor("");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);
            return nuevoCampo01;
        }

        /**
         * MosBtnNuevoApk is created visible and editable, with Valor FAC.
         */
        private Campos MosBtnNuevoApk() {
            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("MosBtnNuevoApk");
            nuevoCampo01.setEtique("NUEVO");
            nuevoCampo01.setDescri("Mostrar boton de nuevo en el apk");
            nuevoCampo01.setValor("FAC");
            nuevoCampo01.setBackColor("");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(true);
            nuevoCampo01.setIndexWeb(1);
            nuevoCampo01.setTabIndex(-1);
            return nuevoCampo01;
        }

        /**
         * Cobro field with the same Valor and Param1 defaults that the checkbox listener seeds.
         */
        private Campos CobroOMSNAPK() {

            Campos nuevoCampo01 = new Campos();
            nuevoCampo01.setCodDoc(param1);
            nuevoCampo01.setCabDet("CAB");
            nuevoCampo01.setCampo("CobroOMSNAPK");
            nuevoCampo01.setEtique("CobroOMSNAPK");
            nuevoCampo01.setDescri("Aplicar cobro automatico");
            nuevoCampo01.setValor("CONT|007");
            nuevoCampo01.setParam1("Pagos_Por_Apk_C10");
            nuevoCampo01.setBackColor("");
            nuevoCampo01.setForeColor("");
            nuevoCampo01.setVisual(true);
            nuevoCampo01.setEditar(true);
            nuevoCampo01.setVisualWeb(false);
            nuevoCampo01.setIndexWeb(-1);
            nuevoCampo01.setTabIndex(-1);
            return nuevoCampo01;
        }

        /**
         * The order matches the numbered list in infoCamposPlantilla.
         */
        private List<Campos> getTemplate() {
            List<Campos> lstCampos = new ArrayList<Campos>();

            lstCampos.add(getVenDefApk());
            lstCampos.add(getMosBtnImpApk());
            lstCampos.add(MosBtnImpComoApk());
            lstCampos.add(BtnApkDir01());
            lstCampos.add(BtnApkDir02());
            lstCampos.add(BtnApkDir03());
            lstCampos.add(GenEveApk01());
            lstCampos.add(GenEveApk02());
            lstCampos.add(GenEveApk03());
            lstCampos.add(MosBtnNuevoApk());

            return lstCampos;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            List<Campos> lstCampos = getTemplate();
            // Starts true so that the conjunction below only turns false on a failure.
            isSent = true;
            // The service call is evaluated before && isSent, so a failed field does not stop
            // later fields from being posted; only a JSONException ends the loop.
            for (Campos campo : lstCampos) {
                try {
                    // Any failed template field keeps isSent false, so success is reported only
                    // when every field was saved.
                    isSent = WSGuardarCampo(campo, false) && isSent;
                } catch (JSONException e) {
                    // A JSONException while building a body stops the loop and leaves the
                    // remaining fields unposted.
                    isSent = false;
                    break;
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

            // On success the user is told to import again, since nothing was written locally.
            if (isSent) {
                BOUtil.alertView(CamposActivity.this,
                        "Confirmaci\u00f3n",
                        "Se proces\u00f3 la plantilla con \u00e9xito\n Vuelva a importar para actualizar la nueva configuraci\u00f3n..");
            } else {
                BOUtil.alertView(CamposActivity.this,
                        "Advertencia",
                        rpta);
            }

        }

    }
	//endregion


	//region METODOS PARA GUARDAR LAS CONFIGURACIONES

	// CARGAR WEBSERVICE : GUARDAR
	private class PostWSCfgDocTabCobAuto extends AsyncTask<Void, Void, Void>
	{

		/**
		 * Saves COBROOMSNAPK for the Cobro Auto. tab. Whether it is an edit is decided from the
		 * server's field list, not from the local cache.
		 */
		private Context mContext;
		private ProgressDialog dialog;
		/**
		 * Result reported by onPostExecute; doInBackground starts it at true and sets it false on
		 * failure.
		 */
		private boolean isSent = false;
		private String rpta = "";
		private List<String> lstRpta = new ArrayList<>();

		public PostWSCfgDocTabCobAuto(Context context)
		{
			mContext = context;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
			dialog.setCancelable(false);
		}


		/**
		 * Maps a field name to the Data tab checkbox of the matching section. Names it does not
		 * know, or a section its case does not handle, leave editar and visual false; Ocultar is
		 * always false and Valor, Param1 and Etique empty.
		 */
		private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo)
		{
			Campos nuevoCampo = new Campos();
			nuevoCampo.setCodEmp("E1");

			// Capitalised locals hold the identity and flags of the field being built.
			String CodDoc, Campo, CabDet;
			boolean Editar, Visual;
			Editar = Visual = false;

			// A new field gets E1, param1 and the given section and name.
			if (oCampo == null)
			{
				CodDoc = param1;
				CabDet = tipoCampo;
				Campo = nombreCampo;
				Editar = false;
				Visual = false;
			}
			else
			{
				nuevoCampo.setCodEmp(oCampo.getCodEmp());
				CodDoc = oCampo.getCodDoc();
				CabDet = oCampo.getCabDet();
				Campo = oCampo.getCampo();
			}

			// The switch uses the name passed in, not the stored name, so lookups stay keyed to
			// these literals.
			switch (nombreCampo)
			{
				//region CAMPOS EMPACADO
				case "BLOCONTACTOAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOCONTACTOAPK.isChecked();
						Visual = CAB_BLOCONTACTOAPK.isChecked();
					}
					else
					{
						Editar = DET_BLOCONTACTOAPK.isChecked();
						Visual = DET_BLOCONTACTOAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga CONTACTO APK");
					break;
				// CAB-only names: asked for DET, both flags stay false.
				case "BLOCTAARTAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOCTAARTAPK.isChecked();
						Visual = CAB_BLOCTAARTAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga CTA ARTICULO APK");
					break;
				case "BLOCDOCLOCAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOCDOCLOCAPK.isChecked();
						Visual = CAB_BLOCDOCLOCAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga DOCLOC APK");
					break;
				case "BLOLOCALESAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOLOCALESAPK.isChecked();
						Visual = CAB_BLOLOCALESAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga LOCALES APK");
					break;
				case "BLOANEARTDOCAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BLOANEARTDOCAPK.isChecked();
						Visual = CAB_BLOANEARTDOCAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga LOCALES APK");
					break;
				// DET-only names: asked for CAB, both flags stay false.
				case "BLORECETAAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLORECETAAPK.isChecked();
						Visual = DET_BLORECETAAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga RECETA APK");
					break;
				case "BLOPAQUETESAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLOPAQUETESAPK.isChecked();
						Visual = DET_BLOPAQUETESAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga PAQUETES APK");
					break;
				case "BLOPROMOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLOPROMOAPK.isChecked();
						Visual = DET_BLOPROMOAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga PROMOCIONES APK");
					break;
				case "BLOTARIFARIOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_BLOTARIFARIOAPK.isChecked();
						Visual = DET_BLOTARIFARIOAPK.isChecked();
					}
					nuevoCampo.setDescri("Bloquear carga TARIFARIO APK");
					break;
				case "OCUMONAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_OCUMONAPK.isChecked();
						Visual = DET_OCUMONAPK.isChecked();
					}
					nuevoCampo.setDescri("Ocultar Moneda APK");
					break;
				case "OCUSTOKAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_OCUSTOKAPK.isChecked();
						Visual = DET_OCUSTOKAPK.isChecked();
					}
					nuevoCampo.setDescri("Ocultar Costo APK");
					break;
				case "MOSPRECIOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_MOSPRECIOAPK.isChecked();
						Visual = DET_MOSPRECIOAPK.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Precio APK");
					break;
				case "MOSCOSTOAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_MOSCOSTOAPK.isChecked();
						Visual = DET_MOSCOSTOAPK.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Costo APK");
					break;
				case "MOSSTOKAPK":
					if (tipoCampo.equalsIgnoreCase("DET"))
					{
						Editar = DET_MOSSTOKAPK.isChecked();
						Visual = DET_MOSSTOKAPK.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Stock APK");
					break;
				case "BTNRECAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BTNREC.isChecked();
						Visual = CAB_BTNREC.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Receta (S/N) APK");
					break;
				case "BTNRECALTAPK":
					if (tipoCampo.equalsIgnoreCase("CAB"))
					{
						Editar = CAB_BTNRECALT.isChecked();
						Visual = CAB_BTNRECALT.isChecked();
					}
					nuevoCampo.setDescri("Mostrar Receta con alnternativos (S/N)");
					break;
				//endregion
			}

			// Identity comes from the stored row when present, so its own spelling of the name is
			// posted.
			nuevoCampo.setCodDoc(CodDoc);
			nuevoCampo.setCabDet(CabDet);
			nuevoCampo.setCampo(Campo);
			nuevoCampo.setEtique("");
			nuevoCampo.setEditar(Editar);
			nuevoCampo.setVisual(Visual);
			nuevoCampo.setValor("");
			nuevoCampo.setParam1("");
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);
			// Ocultar is always false here, so visibility follows editar and visual alone.
			nuevoCampo.setOcultar(false);

			return nuevoCampo;
		}

		/**
		 * Writes the saved field to DocDAO; a SQLException is rethrown unchecked.
		 */
		private void actualizarCampo(Campos campo)
		{
			if (campo != null)
			{

				try
				{
					DocDAO.getInstance(mContext).insertOrUpdate(campo);
				}
				catch (SQLException e)
				{
					throw new RuntimeException(e);
				}

			}
		}

		/**
		 * Same protocol as the other save tasks: layout defaults for a new field, success only on
		 * Estado OK, a local write on success and the reply kept in rpta.
		 */
		private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException
		{
			JSONObject bodyJS = new JSONObject();
			bodyJS.put("CodDoc",BOUtil.null2blank(campo.getCodDoc()));
			bodyJS.put("CabDet",BOUtil.null2blank(campo.getCabDet()));
			bodyJS.put("Campo",BOUtil.null2blank(campo.getCampo()));
			bodyJS.put("Descri",BOUtil.null2blank(campo.getDescri()));
			bodyJS.put("Etique",BOUtil.null2blank(campo.getEtique()));
			bodyJS.put("Valor",BOUtil.null2blank(campo.getValor()));
			bodyJS.put("Param1",BOUtil.null2blank(campo.getParam1()));
			bodyJS.put("Editar",campo.isEditar());
			bodyJS.put("Visual",campo.isVisual());
			bodyJS.put("VisualWeb",campo.isVisualWeb());
			bodyJS.put("Reque",campo.isReque());
			bodyJS.put("Ocultar",campo.isOcultar());

			// New fields need layout defaults
			if(!editar)
			{
				bodyJS.put("TabIndex",0);
				bodyJS.put("Frame",-2);
				bodyJS.put("FrmX",0);
				bodyJS.put("FrmY",0);
				bodyJS.put("Width1",0);
				bodyJS.put("Width2",0);
				bodyJS.put("Width3",0);
				bodyJS.put("Height1",-1);
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
			String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
			String url = sEndPoint + "/GuardarCampoDoc";

			sh.guardarCampoDoc(url, bodyJS.toString(),editar);

			String jsonStr = sh.getRpta();
			System.out.println("############## GUARDAR CAMPO ###################");
			System.out.println(bodyJS.toString());
			System.out.println(jsonStr.toString());
			System.out.println(editar);
			System.out.println("############## GUARDAR CAMPO ###################");
			// The initial true is replaced in every path below.
			boolean isjson = true;

			try
			{
				// A reply that is not JSON, or lacks Estado, counts as failure through the catch.
				if (new JSONObject(jsonStr).getString("Estado").equalsIgnoreCase("OK"))
				{
					isjson = true;
				}
				else
				{
					isjson = false;
				}

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				isjson = false;
			}

			// Only an accepted field is written to DocDAO.
			if (isjson)
			{
				actualizarCampo(campo);
			}

			rpta = jsonStr;
			return isjson;
		}

		@Override
		protected Void doInBackground(Void... voids)
		{
			// Builds COBROOMSNAPK directly from the checkbox and the two boxes.
			isSent = true;
			// Local result of the single post; isSent is what onPostExecute reads.
			boolean isSend = true;
			Campos nuevoCampo = new Campos();
			nuevoCampo.setCodDoc(param1);
			nuevoCampo.setCabDet("CAB");
			nuevoCampo.setCampo("CobroOMSNAPK");
			nuevoCampo.setEtique("");
			// Editar and visual both follow the checkbox, and ocultar stays false.
			nuevoCampo.setEditar(CAB_COBROOMSNAPK.isChecked());
			nuevoCampo.setVisual(CAB_COBROOMSNAPK.isChecked());
			nuevoCampo.setValor(BOUtil.null2blank(edtCobro_Valor));
			nuevoCampo.setParam1(BOUtil.null2blank(edtCobro_Param1));
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);
			nuevoCampo.setOcultar(false);

			// Raw field list of this document from the server.
			String json = null;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String url = Sesion.getInstance(mContext).getServerDocumentosRest();
			// ObtenerCampos returns the document's fields under lstDetalle.
			String url2 = url + "/ObtenerCampos";
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

			// The request carries param1 as the document code.
			json = sh.fetchDataCfgDoc00(url2, param1);
			// Stays null unless the server list has the field.
			Campos CobroOMSNAPK = null;

			// Look up whether the field already exists on the server
			if (json != null)
			{
				if (json != null && json.length() > 0)
				{
					try
					{
						JSONObject jsonPrc = new JSONObject(json);
						JSONArray sync = jsonPrc.getJSONArray("lstDetalle");

						JSONObject obj = null;
						// The CAB CobroOMSNAPK entry, compared ignoring case, marks the field as
						// existing.
						for (int i = 0; i < sync.length(); i++)
						{
							obj = sync.getJSONObject(i);
							if (obj.getString("CabDet").equalsIgnoreCase("CAB") && obj.getString("Campo").equalsIgnoreCase("CobroOMSNAPK"))
							{
								// The last matching entry wins; a parse error leaves CobroOMSNAPK
								// null, so the field is posted as new.
								Campos c = Campos.json2Object(obj);
								CobroOMSNAPK = c;
							}
						}


					}
					catch (JSONException e)
					{
					}

				}


			}

			try
			{
				// A server entry turns the post into an edit without layout defaults.
				isSend = WSGuardarCampo(nuevoCampo, CobroOMSNAPK != null);
				// A rejected post returns at once with isSent false.
				if (isSend == false)
				{
					isSent = false;
					return null;
				}

				// The reply is recorded only when the post succeeded.
				lstRpta.add(rpta);
			}
			catch (JSONException e)
			{
				isSent = false;
				return null;
			}

			System.out.println("###### TERMINA CON  :::: " + lstRpta.size());
			System.out.println("###### TERMINA CON  :::: " + isSent);
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{
			super.onPostExecute(aVoid);
			if (dialog.isShowing())
			{
				dialog.dismiss();
			}

			// Both branches join the Mensaje of every recorded reply; only the title differs.
			if (isSent)
			{
				try
				{
					StringBuilder mensaje = new StringBuilder();
					for (String s : lstRpta)
					{
						JSONObject json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					BOUtil.alertView(mContext, "Confirmación", mensaje.toString());
				}
				catch (JSONException e)
				{
					BOUtil.alertView(mContext, "Error", rpta);
					e.printStackTrace();
				}
			}
			else
			{
				// The failure branch also catches NullPointerException from the message loop.
				try
				{
					StringBuilder mensaje = new StringBuilder();
					for (String s : lstRpta)
					{
						JSONObject json = BOUtil.stringToJson(s);

						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					BOUtil.alertView(mContext, "Advertencia", mensaje.toString());
				}
				catch (JSONException e)
				{
					BOUtil.alertView(mContext, "Error", rpta);
					e.printStackTrace();
				}
				catch (NullPointerException ex)
				{
					BOUtil.alertView(mContext, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}


	// CARGAR WEBSERVICE : GUARDAR
    // Builds document field settings from the checkboxes and saves them through the web service
    // Sends the document configuration fields one after another through the web service,
    // stopping at the first one that fails.
	private class PostWSCfgDocTabData extends AsyncTask<Void, Void, Void>
	{

		/**
		 * The context is the activity; the dialog and DAO calls use it.
		 */
		private Context mContext;
		private ProgressDialog dialog;
		/**
		 * isSent is what onPostExecute reports; rpta is the last reply.
		 */
		private boolean isSent = false;
		private String rpta = "";
		/**
		 * Replies chosen for the final message; not every step adds to it.
		 */
		private List<String> lstRpta = new ArrayList<>();

		public PostWSCfgDocTabData(Context context)
		{
			mContext = context;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
			dialog.setCancelable(false);
		}

        /**
         * Builds one Data tab field. Editar and visual both follow the checkbox chosen by name and
         * section; Valor, Param1 and Etique are blank and the other flags false.
         */
        private Campos procesarCampo(Campos oCampo, String sCabDet, String sCampo){
            Campos oSiMaeTab = new Campos();
            // E1 is the company used when no stored row exists.
            String sCodDoc="", sCodEmp="E1", sCabDetx, sCampox, sValor="",  sParam1="";
            String sDescri=null, sEtique="";
            boolean bEditar=false,bVisual=false, bVisualWeb=false, bReque=false, bOcultar=false;

            oSiMaeTab.setCodEmp(sCodEmp);
            // Without a stored row the field is built for param1 with the given section and name;
            // with one, the stored company, document, section and name are kept.
            if(oCampo==null){
                sCodDoc = param1;
                sCabDetx = sCabDet;
                sCampox = sCampo;
            }
            else {
                sCodEmp = oCampo.getCodEmp();
                oSiMaeTab.setCodEmp(sCodEmp);
                sCodDoc = oCampo.getCodDoc();
                sCabDetx = oCampo.getCabDet();
                sCampox = oCampo.getCampo();
            }
            // The switch uses sCampo, the name passed by doInBackground. For example BLODOCLOCAPK
            // reads CAB_BLOCDOCLOCAPK, and a CAB-only name asked for DET leaves both flags false.
            switch(sCampo) {
                case "ADJ_FTP_APK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_ADJ_FTP_APK.isChecked();
                        bVisual = CAB_ADJ_FTP_APK.isChecked();
                    }
                    sDescri = "Bloquear carga CONTACTO APK";
                    break;
                // BLOCONTACTOAPK is the one name here with both a CAB and a DET checkbox.
                case "BLOCONTACTOAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BLOCONTACTOAPK.isChecked();
                        bVisual = CAB_BLOCONTACTOAPK.isChecked();
                    }else{
                        bEditar = DET_BLOCONTACTOAPK.isChecked();
                        bVisual = DET_BLOCONTACTOAPK.isChecked();
                    }
                    sDescri = "Bloquear carga CONTACTO APK";
                    break;
                case "BLOCTAARTAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BLOCTAARTAPK.isChecked();
                        bVisual = CAB_BLOCTAARTAPK.isChecked();
                    }
                    sDescri = "Bloquear carga CTA ARTICULO APK";
                    break;
                case "BLODOCLOCAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BLOCDOCLOCAPK.isChecked();
                        bVisual = CAB_BLOCDOCLOCAPK.isChecked();
                    }
                    sDescri = "Bloquear carga DOCLOC APK";
                    break;
                case "BLOLOCALESAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BLOLOCALESAPK.isChecked();
                        bVisual = CAB_BLOLOCALESAPK.isChecked();
                    }
                    sDescri = "Bloquear carga LOCALES APK";
                    break;
                case "BLOANEARTDOCAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BLOANEARTDOCAPK.isChecked();
                        bVisual = CAB_BLOANEARTDOCAPK.isChecked();
                    }
                    sDescri = "Bloquear carga ANEARTDOC APK";
                    break;
                // MODOLOCALAPK and SAVLOCALAPK are CAB fields read from the checkboxes of the same
                // names.
                case "MODOLOCALAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_MODOLOCALAPK.isChecked();
                        bVisual = CAB_MODOLOCALAPK.isChecked();
                    }
                    sDescri = "¿Documento sin Servicios Web (S/N)?";
                    break;
                case "SAVLOCALAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_SAVLOCALAPK.isChecked();
                        bVisual = CAB_SAVLOCALAPK.isChecked();
                    }
                    sDescri = "¿Guardar en DB Interna (S/N)?";
                    break;
                case "OCUQRART":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_OCUQRART.isChecked();
                        bVisual = CAB_OCUQRART.isChecked();
                    }
                    sDescri = "¿Ocultar QR ART. (S/N)?";
                    break;
                case "OCUQRPAQ":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_OCUQRPAQ.isChecked();
                        bVisual = CAB_OCUQRPAQ.isChecked();
                    }
                    sDescri = "¿Ocultar QR ART. (S/N)?";
                    break;
                case "OCUTOTDOC":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_OCUTOTDOC.isChecked();
                        bVisual = CAB_OCUTOTDOC.isChecked();
                    }
                    sDescri = "¿Ocultar Totales (S/N)?";
                    break;

                case "BLORECETAAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_BLORECETAAPK.isChecked();
                        bVisual = DET_BLORECETAAPK.isChecked();
                    }
                    sDescri = "Bloquear carga RECETA APK";
                    break;
                case "BLOPAQUETESAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_BLOPAQUETESAPK.isChecked();
                        bVisual = DET_BLOPAQUETESAPK.isChecked();
                    }
                    sDescri = "Bloquear carga PAQUETES APK";
                    break;
                case "BLOPROMOAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_BLOPROMOAPK.isChecked();
                        bVisual = DET_BLOPROMOAPK.isChecked();
                    }
                    sDescri = "Bloquear carga PROMOCIONES APK";
                    break;
                case "BLOTARIFARIOAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_BLOTARIFARIOAPK.isChecked();
                        bVisual = DET_BLOTARIFARIOAPK.isChecked();
                    }
                    sDescri = "Bloquear carga TARIFARIO APK";
                    break;
                // DET_ADD_PAQ reads the DET_AGREGAR_PAQ checkbox.
                case "DET_ADD_PAQ":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_AGREGAR_PAQ.isChecked();
                        bVisual = DET_AGREGAR_PAQ.isChecked();
                    }
                    sDescri = "Item + Paq. (S N)";
                    break;
                case "OCUMONAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_OCUMONAPK.isChecked();
                        bVisual = DET_OCUMONAPK.isChecked();
                    }
                    sDescri = "Ocultar Moneda APK";
                    break;
                case "OCUSTOKAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_OCUSTOKAPK.isChecked();
                        bVisual = DET_OCUSTOKAPK.isChecked();
                    }
                    sDescri = "Ocultar Costo APK";
                    break;
                case "MOSPRECIOAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_MOSPRECIOAPK.isChecked();
                        bVisual = DET_MOSPRECIOAPK.isChecked();
                    }
                    sDescri = "Mostrar Precio APK";
                    break;
                case "MOSCOSTOAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_MOSCOSTOAPK.isChecked();
                        bVisual = DET_MOSCOSTOAPK.isChecked();
                    }
                    sDescri = "Mostrar Costo APK";
                    break;
                case "MOSSTOKAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_MOSSTOKAPK.isChecked();
                        bVisual = DET_MOSSTOKAPK.isChecked();
                    }
                    sDescri = "Mostrar Stock APK";
                    break;

                case "BTNRECAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BTNREC.isChecked();
                        bVisual = CAB_BTNREC.isChecked();
                    }
                    sDescri = "Mostrar Receta (S/N) APK";
                    break;
                case "BTNRECALTAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BTNRECALT.isChecked();
                        bVisual = CAB_BTNRECALT.isChecked();
                    }
                    sDescri = "Mostrar Receta con alnternativos (S/N)";
                    break;
                // Package scanning fields read the CAB checkboxes bound in setForm.
                case "SCANPAQSALAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_SCANPAQSAL.isChecked();
                        bVisual = CAB_SCANPAQSAL.isChecked();
                    }
                    sDescri = "¿Usar Saldo como Cantidad (S/N)?";
                    break;
                case "GENDOCPAQ07":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_GENDOCPAQ07.isChecked();
                        bVisual = CAB_GENDOCPAQ07.isChecked();
                    }
                    sDescri = "¿Escanear Paq. y agrupar Articulo (S/N)?";
                    break;
                case "VERPAQAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_VerPaqApk.isChecked();
                        bVisual = CAB_VerPaqApk.isChecked();
                    }
                    sDescri = "¿Solo Paquetes Activos (S/N)?";
                    break;
                case "SCANCODARTAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_SCANCODARTAPK.isChecked();
                        bVisual = CAB_SCANCODARTAPK.isChecked();
                    }
                    sDescri = "¿Agregar Paquete Libre (S/N)?";
                    break;
                case "SCANPAQMULAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_SCANPAQMUL.isChecked();
                        bVisual = CAB_SCANPAQMUL.isChecked();
                    }
                    sDescri = "¿Usar Saldo como Cantidad (S/N)?";
                    break;
                case "BLOSCANPAQMULAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_BLOMULPAQ.isChecked();
                        bVisual = CAB_BLOMULPAQ.isChecked();
                    }
                    sDescri = "¿Usar Saldo como Cantidad (S/N)?";
                    break;
                case "EDIITETIAPK":
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        bEditar = CAB_EDIITETIAPK.isChecked();
                        bVisual = CAB_EDIITETIAPK.isChecked();
                    }
                    sDescri = "¿Editar Item despues de Escanear (S/N)?";
                    break;
                // CANMAYSALAPK is the only DET field in the scanning group.
                case "CANMAYSALAPK":
                    if (sCabDet.equalsIgnoreCase("DET")) {
                        bEditar = DET_CANMAYSALAPK.isChecked();
                        bVisual = DET_CANMAYSALAPK.isChecked();
                    }
                    sDescri = "¿Canti. mayor al Saldo ?";
                    break;
            }
            // Unknown fields keep the default description
            if (sDescri != null) {
                oSiMaeTab.setDescri(sDescri);
            }
            // For a stored row these come from the row, so a stored name such as EdiIteTIAPK is
            // posted with its own spelling.
            oSiMaeTab.setCodDoc(sCodDoc);
            oSiMaeTab.setCabDet(sCabDetx);
            oSiMaeTab.setCampo(sCampox);
            oSiMaeTab.setEtique(sEtique);
            oSiMaeTab.setEditar(bEditar);
            oSiMaeTab.setVisual(bVisual);
            oSiMaeTab.setValor(sValor);
            oSiMaeTab.setParam1(sParam1);
            oSiMaeTab.setVisualWeb(bVisualWeb);
            oSiMaeTab.setReque(bReque);
            oSiMaeTab.setOcultar(bOcultar);

            return oSiMaeTab;
        }

        // Método para actualizar en DB
        private void actualizarCampo(Campos oSiMaeTab) {
            // A null field is skipped; a SQLException is rethrown unchecked.
            if (oSiMaeTab != null) {
                try {
                    DocDAO.getInstance(mContext).insertOrUpdate(oSiMaeTab);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        // Método para guardar campo en el WS CAB o DET
        private boolean WSGuardarCampo(Campos oSiMaeTab, boolean bExiste) throws JSONException {
            // Posts one Data tab field. bExiste false adds the layout defaults; success requires
            // Estado OK, after which the row is written to DocDAO.
            boolean resultado = false;
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("CodDoc", BOUtil.null2blank(oSiMaeTab.getCodDoc()));
            bodyJS.put("CabDet", BOUtil.null2blank(oSiMaeTab.getCabDet()));
            bodyJS.put("Campo", BOUtil.null2blank(oSiMaeTab.getCampo()));
            bodyJS.put("Descri", BOUtil.null2blank(oSiMaeTab.getDescri()));
            bodyJS.put("Etique", BOUtil.null2blank(oSiMaeTab.getEtique()));
            bodyJS.put("Valor", BOUtil.null2blank(oSiMaeTab.getValor()));
            bodyJS.put("Param1", BOUtil.null2blank(oSiMaeTab.getParam1()));
            bodyJS.put("Editar", oSiMaeTab.isEditar());
            bodyJS.put("Visual", oSiMaeTab.isVisual());
            bodyJS.put("VisualWeb", oSiMaeTab.isVisualWeb());
            bodyJS.put("Reque", oSiMaeTab.isReque());
            bodyJS.put("Ocultar", oSiMaeTab.isOcultar());

            // bExiste false sends TabIndex, Frame, position, widths and Height1 for a new field.
            if (!bExiste) {
                bodyJS.put("TabIndex", 0);
                bodyJS.put("Frame", -2);
                bodyJS.put("FrmX", 0);
                bodyJS.put("FrmY", 0);
                bodyJS.put("Width1", 0);
                bodyJS.put("Width2", 0);
                bodyJS.put("Width3", 0);
                bodyJS.put("Height1", -1);
            }

            // Credentials and server come from the session user on each call.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            String sUser = siMaeUsu.getCodUsu(), sPwd = siMaeUsu.getPasUsu();


            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), sUser, Tools.Desencript(sPwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(this.mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GuardarCampoDoc";

            // bExiste also tells guardarCampoDoc whether this is an edit.
            sh.guardarCampoDoc(url, bodyJS.toString(), bExiste);
            String jsonStr = sh.getRpta();

            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(bodyJS.toString());
            System.out.println(jsonStr.toString());
            System.out.println(bExiste);
            System.out.println("############## GUARDAR CAMPO ###################");

            // A reply that is not JSON, or lacks Estado, counts as failure.
            try {
                JSONObject bodyRpta = new JSONObject(jsonStr);
                String Estado = bodyRpta.getString("Estado");
                if (Estado.equalsIgnoreCase("OK")) {
                    resultado = true;
                } else {
                    resultado = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultado = false;
            }
            // Only an accepted field is written to DocDAO.
            if (resultado) {
                actualizarCampo(oSiMaeTab);
            }
            rpta = jsonStr;
            return resultado;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // All 32 fields are built from the checkboxes before any request, so clicks made later
            // do not change what this run sends.
            Campos cab_ADJ_FTP_APK = procesarCampo(cabADJ_FTP_APK, "CAB", "ADJ_FTP_APK");
            Campos cab_BLOCONTACTOAPK = procesarCampo(cabBLOCONTACTOAPK, "CAB", "BLOCONTACTOAPK");
            Campos cab_BLOCTAARTAPK = procesarCampo(cabBLOCTAARTAPK, "CAB", "BLOCTAARTAPK");
            // Built under the name BLODOCLOCAPK, matching the row loaded by showDataTab04.
            Campos cab_BLOCDOCLOCAPK = procesarCampo(cabBLOCDOCLOCAPK, "CAB", "BLODOCLOCAPK");
            Campos cab_BLOANEARTDOCAPK = procesarCampo(cabBLOANEARTDOCAPK, "CAB", "BLOANEARTDOCAPK");
            Campos cab_BLOLOCALESAPK = procesarCampo(cabBLOLOCALESAPK, "CAB", "BLOLOCALESAPK");

            Campos cab_MODOLOCALAPK = procesarCampo(cabMODOLOCALAPK, "CAB", "MODOLOCALAPK");
            Campos cab_SAVLOCALAPK = procesarCampo(cabSAVLOCALAPK, "CAB", "SAVLOCALAPK");
            Campos cab_OCUTOTDOC = procesarCampo(cabOCUTOTDOC, "CAB", "OCUTOTDOC");
            Campos cab_OCUQRART = procesarCampo(cabOCUQRART, "CAB", "OCUQRART");
            Campos cab_OCUQRPAQ = procesarCampo(cabOCUQRPAQ, "CAB", "OCUQRPAQ");

            Campos det_BLOCONTACTOAPK = procesarCampo(detBLOCONTACTOAPK, "DET", "BLOCONTACTOAPK");
            Campos det_BLORECETAAPK = procesarCampo(detBLORECETAAPK, "DET", "BLORECETAAPK");
            Campos det_BLOPAQUETESAPK = procesarCampo(detBLOPAQUETESAPK, "DET", "BLOPAQUETESAPK");
            Campos det_BLOPROMOAPK = procesarCampo(detBLOPROMOAPK, "DET", "BLOPROMOAPK");
            Campos det_BLOTARIFARIOAPK = procesarCampo(detBLOTARIFARIOAPK, "DET", "BLOTARIFARIOAPK");

            // Saved as DET_ADD_PAQ.
            Campos det_DET_AGREGAR_PAQ = procesarCampo(detDET_AGREGAR_PAQ, "DET", "DET_ADD_PAQ");
            Campos det_OCUMONAPK = procesarCampo(detOCUMONAPK, "DET", "OCUMONAPK");
            Campos det_OCUSTOKAPK = procesarCampo(detOCUSTOKAPK, "DET", "OCUSTOKAPK");
            Campos det_MOSPRECIOAPK = procesarCampo(detMOSPRECIOAPK, "DET", "MOSPRECIOAPK");

            // deMOSCOSTOAPK supplies the stored row for MOSCOSTOAPK.
            Campos det_MOSCOSTOAPK = procesarCampo(deMOSCOSTOAPK, "DET", "MOSCOSTOAPK");
            Campos det_MOSSTOKAPK = procesarCampo(detMOSSTOKAPK, "DET", "MOSSTOKAPK");

            Campos cab_BTNREC = procesarCampo(cabBTNREC, "CAB", "BTNRECAPK");
            Campos cab_BTNRECALT = procesarCampo(cabBTNRECALT, "CAB", "BTNRECALTAPK");

            // Scanning fields use the oCampo_ rows as their stored source.
            Campos campoCanSalApk = procesarCampo(oCampo_CAB_SCANPAQSAL, "CAB", "SCANPAQSALAPK");
            Campos campoScanCodArtApk = procesarCampo(oCampo_CAB_SCANCODARTAPK, "CAB", "SCANCODARTAPK");

            Campos campopGenDocPaq07 = procesarCampo(oCampo_CAB_GenDocPaq07, "CAB", "GENDOCPAQ07");
            Campos campopCAB_VerPaqApk = procesarCampo(oCampo_CAB_VerPaqApk, "CAB", "VERPAQAPK");
            Campos campoSCANPAQMUL = procesarCampo(oCampo_CAB_SCANPAQMUL, "CAB", "SCANPAQMULAPK");

            // Built under BLOSCANPAQMULAPK and EDIITETIAPK, the names used in the switch.
            Campos campoBLOMULPAQ = procesarCampo(oCampo_CAB_BLOMULPAQ, "CAB", "BLOSCANPAQMULAPK");
            Campos campoEDIITETIAPK = procesarCampo(oCampo_CAB_EDIITETIAPK, "CAB", "EDIITETIAPK");
            Campos campoCANMAYSALAPK = procesarCampo(oCampo_DET_CANMAYSALAPK, "DET", "CANMAYSALAPK");

            // The posts below run in a fixed order, and each success is needed to reach the next.
            boolean isSend = false;

            try {

                // Edit or create follows whether the cached row was null.
                isSend = WSGuardarCampo(cab_BLOCONTACTOAPK, cabBLOCONTACTOAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            // A failing step returns with isSent false; lstRpta then holds only the replies
            // recorded before it.
            if (!isSend) {
                isSent = false;
                return null;
            } else {
                // Only some steps record their reply, so the final message lists those replies
                // plus the last one.
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(cab_BLOCTAARTAPK, cabBLOCTAARTAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(cab_BLOCDOCLOCAPK, cabBLOCDOCLOCAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(cab_BLOLOCALESAPK, cabBLOLOCALESAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(cab_BLOANEARTDOCAPK, cabBLOANEARTDOCAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(det_BLOCONTACTOAPK, detBLOCONTACTOAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(det_BLORECETAAPK, detBLORECETAAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(det_BLOPAQUETESAPK, detBLOPAQUETESAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(det_BLOPROMOAPK, detBLOPROMOAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(det_BLOTARIFARIOAPK, detBLOTARIFARIOAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                // DET display fields are posted next, each choosing edit or create from its own
                // cached row.
                isSend = WSGuardarCampo(det_OCUMONAPK, detOCUMONAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            try {

                isSend = WSGuardarCampo(det_OCUSTOKAPK, detOCUSTOKAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                isSend = WSGuardarCampo(det_MOSPRECIOAPK, detMOSPRECIOAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                isSend = WSGuardarCampo(det_MOSCOSTOAPK, deMOSCOSTOAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                isSend = WSGuardarCampo(det_MOSSTOKAPK, detMOSSTOKAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                // Recipe button fields follow.
                isSend = WSGuardarCampo(cab_BTNREC, cabBTNREC != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                isSend = WSGuardarCampo(cab_BTNRECALT, cabBTNRECALT != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                // Posted from the CAB_SCANPAQSAL checkbox under the name SCANPAQSALAPK.
                isSend = WSGuardarCampo(campoCanSalApk, oCampo_CAB_SCANPAQSAL != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            try {

                // GENDOCPAQ07 records its reply for the final message.
                isSend = WSGuardarCampo(campopGenDocPaq07, oCampo_CAB_GenDocPaq07 != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(campopCAB_VerPaqApk, oCampo_CAB_VerPaqApk != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {

               lstRpta.add(rpta);
            }


            try {

                isSend = WSGuardarCampo(campoSCANPAQMUL, oCampo_CAB_SCANPAQMUL != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            try {

                isSend = WSGuardarCampo(campoBLOMULPAQ, oCampo_CAB_BLOMULPAQ != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            try {

                isSend = WSGuardarCampo(campoEDIITETIAPK, oCampo_CAB_EDIITETIAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            // Modo ingreso documento Local
            try {

                // From here the edit-or-create choice uses the oCampo_ fields read with the same
                // arguments as the cab ones.
                isSend = WSGuardarCampo(cab_MODOLOCALAPK, oCampo_CAB_MODOLOCALAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            // Guardar documento Local
            try {

                isSend = WSGuardarCampo(cab_SAVLOCALAPK, oCampo_CAB_SAVLOCALAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            // OCUTOTDOC
            try {

                isSend = WSGuardarCampo(cab_OCUTOTDOC, oCampo_CAB_OCUTOTDOC != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            // OCUQRART
            try {

                isSend = WSGuardarCampo(cab_OCUQRART, oCampo_CAB_OCUQRART != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {
                lstRpta.add(rpta);
            }


            // OCUQRPAQ
            try {

                isSend = WSGuardarCampo(cab_OCUQRPAQ, oCampo_CAB_OCUQRPAQ != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            } else {

                lstRpta.add(rpta);
            }

            // ADJ_FTP_APK
            try {

                // ADJ_FTP_APK chooses edit or create from oCampo_ADJ_FTP_APK.
                isSend = WSGuardarCampo(cab_ADJ_FTP_APK, oCampo_ADJ_FTP_APK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            try {

                isSend = WSGuardarCampo(campoScanCodArtApk, oCampo_CAB_SCANCODARTAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            // DET_AGREGAR_PAQ
            try {

                // DET_ADD_PAQ chooses edit or create from oCampo_DET_AGREGAR_PAQ.
                isSend = WSGuardarCampo(det_DET_AGREGAR_PAQ, oCampo_DET_AGREGAR_PAQ != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }


            // CANMAYSALAPK
            try {

                isSend = WSGuardarCampo(campoCANMAYSALAPK, oCampo_DET_CANMAYSALAPK != null);

            } catch (JSONException e) {

                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            if (!isSend) {
                isSent = false;
                return null;
            }

            // Reaching here means every post succeeded.
            isSent = isSend;
            // The last reply, for CANMAYSALAPK, is added to the message.
            lstRpta.add(rpta);


            System.out.println("###### TERMINA CON  :::: " + lstRpta.size());
            System.out.println("###### TERMINA CON  :::: " + isSent);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Reloads the cached fields so the next save updates the rows created here.
            showDataTab04();
            // Success shows the recorded server messages under Confirmación; failure shows them
            // under Advertencia, or the raw rpta when a reply is not JSON.
            if (isSent) {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    for (String s : lstRpta) {
                        JSONObject json = BOUtil.stringToJson(s);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }
                    BOUtil.alertView(this.mContext, "Confirmación", mensaje.toString());
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                }
            } else {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    for (String s : lstRpta) {
                        JSONObject json = BOUtil.stringToJson(s);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }
                    BOUtil.alertView(this.mContext, "Advertencia", mensaje.toString());
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                } catch(NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }


	}

	//endregion

    private class PostWSCfgDoc extends AsyncTask<Void, Void, Void> {

        /**
         * Posts a prepared document configuration body to GuardarConfigDoc and shows the server's
         * Estado and Mensaje.
         */
        private Context mContext;
        private String jsonpost;
        /**
         * Passed to guardarCampoDoc as its edit flag; btnSaveCfgDoc passes true.
         */
        private boolean editar;

        private boolean isSent = false;
        private String rpta = "";

        private ProgressDialog dialog;

        /**
         * The body is built by the caller, so this task only sends it.
         */
        public PostWSCfgDoc(Context mContext, String jsonpost, boolean editar) {
            this.mContext = mContext;
            this.jsonpost = jsonpost;
            this.editar = editar;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.show();

            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Credentials and server come from the session user.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89),
                    "0", "G1", "E1");

            String sEndPoint =
                    Sesion.getInstance(mContext).getServerDocumentosRest();

            // Endpoint is the documents REST base plus /GuardarConfigDoc.
            String url = sEndPoint + "/GuardarConfigDoc";

            // Here the boolean returned by guardarCampoDoc is the outcome, unlike the field tasks,
            // which read Estado from the reply.
            isSent = sh.guardarCampoDoc(url, jsonpost, editar);
            rpta = sh.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Both branches show Estado as the title and Mensaje as the text; only the failure
            // branch also catches NullPointerException.
            if (isSent) {
                JSONObject json;
                try {
                    json = BOUtil.stringToJson(rpta);

                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                }
            } else {
                JSONObject json;
                try {
                    json = BOUtil.stringToJson(rpta);

                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    e.printStackTrace();
                } catch(NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

	/**
	 * Saves MosBtnImpComoApk whenever its checkbox changes.
	 */
	private class PostBtnImprimirComoWs extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private String rpta = "";
		private Context mContext;
		private ProgressDialog dialog;
		private List<String> lstRpta = new ArrayList<String>();

		public PostBtnImprimirComoWs(Context mContext) {
			this.mContext = mContext;
			this.dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Procesando ...");
			dialog.show();

			dialog.setCancelable(false);
		}

		/**
		 * Builds the field from ck_activar_impresion_como; an existing row keeps its stored
		 * identity.
		 */
		private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
			Campos nuevoCampo = new Campos();
			nuevoCampo.setCodEmp("E1");

			String codDoc;
			String cabDet;
			String campo;

			// Without a stored field, a new one is built for the current document
			if(oCampo == null) {
				codDoc = param1;
				cabDet = tipoCampo;
				campo = nombreCampo;
			} else {
				nuevoCampo.setCodEmp(oCampo.getCodEmp());
				codDoc = oCampo.getCodDoc();
				cabDet = oCampo.getCabDet();
				campo = oCampo.getCampo();
			}

			boolean editar;
			boolean visual;
			boolean ocultar;

			// Checked gives editar and visual true and ocultar false, unchecked the reverse;
			// setForm reads the box back as checked when editar is true and ocultar false.
			if (ck_activar_impresion_como.isChecked()) {
				editar = true;
				visual = true;
				ocultar = false;
			} else {
				editar = false;
				visual = false;
				ocultar = true;
			}

			nuevoCampo.setCodDoc(codDoc);
			nuevoCampo.setCabDet(cabDet);
			nuevoCampo.setCampo(campo);
			nuevoCampo.setEtique("");
			nuevoCampo.setEditar(editar);
			nuevoCampo.setVisual(visual);
			nuevoCampo.setOcultar(ocultar);
			nuevoCampo.setValor("");
			nuevoCampo.setParam1("");
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);

			return nuevoCampo;
		}

		/**
		 * A null field is skipped; a SQLException is rethrown unchecked.
		 */
		private void actualizarCampo(Campos campo) {
			if (campo != null) {
				DocDAO dao = DocDAO.getInstance(mContext);

				try {
					dao.insertOrUpdate(campo);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}

		/**
		 * Posts the field and writes it locally on Estado OK; the reply is kept in rpta.
		 */
		private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {
			boolean isjson;
			HttpClient sh;
			String url;
			String sEndPoint;
			String jsonStr;
			String user;
			String pwd;

			JSONObject bodyJS = new JSONObject();
			bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
			bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
			bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
			bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
			bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
			bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
			bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));
			bodyJS.put("Editar", campo.isEditar());
			bodyJS.put("Visual", campo.isVisual());
			bodyJS.put("VisualWeb", campo.isVisualWeb());
			bodyJS.put("Reque", campo.isReque());
			bodyJS.put("Ocultar", campo.isOcultar());

			// Layout defaults are only sent when the field is new
			if (!editar) {
				bodyJS.put("TabIndex", 0);
				bodyJS.put("Frame", -2);
				bodyJS.put("FrmX", 0);
				bodyJS.put("FrmY", 0);
				bodyJS.put("Width1", 0);
				bodyJS.put("Width2", 0);
				bodyJS.put("Width3", 0);
				bodyJS.put("Height1", -1);
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			user = siMaeUsu.getCodUsu();
			pwd = siMaeUsu.getPasUsu();

			sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					user,
					Tools.Desencript(pwd, 89),
					"0", "G1", "E1");

			sEndPoint =
					Sesion.getInstance(mContext).getServerDocumentosRest();

			url = sEndPoint + "/GuardarCampoDoc";

			// The edit flag also decides whether the layout defaults above were added.
			sh.guardarCampoDoc(url, bodyJS.toString(), editar);

			jsonStr = sh.getRpta();

			System.out.println("############## GUARDAR CAMPO ###################");
			System.out.println(bodyJS.toString());
			System.out.println(jsonStr.toString());
			System.out.println(editar);
			System.out.println("############## GUARDAR CAMPO ###################");

			// A reply that is not JSON, or lacks Estado, counts as failure.
			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				String estado = jsonObj.getString("Estado");
				if (estado.equalsIgnoreCase("OK")) {
					isjson = true;
				} else {
					isjson = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isjson = false;
			}

			if (isjson) {
				actualizarCampo(campo);
			}

			rpta = jsonStr;

			return isjson;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Campos cab_BTNIMPRIMIRCOMOAPK;
			boolean isSend;

			// Uses the cached row, so the first save creates the field and later ones edit it.
			cab_BTNIMPRIMIRCOMOAPK = procesarCampo(btnMosBtnImpComoApk, "CAB","MosBtnImpComoApk");

			try {
				// A cached row means an edit; none means a new field.
				isSend = WSGuardarCampo(cab_BTNIMPRIMIRCOMOAPK, btnMosBtnImpComoApk != null);
				// The cache is reloaded right after the post, so after a successful local write
				// the next toggle sees the row.
				btnMosBtnImpComoApk = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "MosBtnImpComoApk");
			} catch (JSONException e) {
				isSent = false;
				return null;
			}

			// A rejected post returns without recording its reply.
			if (!isSend) {
				isSent = false;
				return null;
			}

			// The reply is recorded only on success.
			isSent = true;
			this.lstRpta.add(rpta);

			System.out.println("###### TERMINA CON  :::: " + this.lstRpta.size());
			System.out.println("###### TERMINA CON  :::: " + isSent);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// On success the messages are shown and the Campos tab is rebuilt.
			if (isSent) {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}

					BOUtil.alertView(this.mContext, "Confirmación", mensaje.toString());

					// The rebuild shows the new button state in the Campos list.
					showDataTab01();
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				}
			} else {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					// On failure the tab is rebuilt before the warning.
					showDataTab01();
					BOUtil.alertView(this.mContext, "Advertencia", mensaje
							.toString());
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Same flow as PostBtnImprimirComoWs, for MosBtnImpApk and ck_activar_impresion.
	 */
	private class PostBtnImprimirWs extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private String rpta = "";
		private Context mContext;
		private ProgressDialog dialog;
		private List<String> lstRpta = new ArrayList<String>();

		public PostBtnImprimirWs(Context mContext) {
			this.mContext = mContext;
			this.dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Procesando ...");
			dialog.show();

			dialog.setCancelable(false);
		}

		/**
		 * Builds the field from ck_activar_impresion; an existing row keeps its stored identity.
		 */
		private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
			Campos nuevoCampo = new Campos();
			nuevoCampo.setCodEmp("E1");

			String codDoc;
			String cabDet;
			String campo;

			// Without a stored field, a new one is built for the current document
			if(oCampo == null) {
				codDoc = param1;
				cabDet = tipoCampo;
				campo = nombreCampo;
			} else {
				nuevoCampo.setCodEmp(oCampo.getCodEmp());
				codDoc = oCampo.getCodDoc();
				cabDet = oCampo.getCabDet();
				campo = oCampo.getCampo();
			}

			boolean editar;
			boolean visual;
			boolean ocultar;

			// Checked gives editar and visual true and ocultar false, matching the check in
			// setForm.
			if (ck_activar_impresion.isChecked()) {
				editar = true;
				visual = true;
				ocultar = false;
			} else {
				editar = false;
				visual = false;
				ocultar = true;
			}

			nuevoCampo.setCodDoc(codDoc);
			nuevoCampo.setCabDet(cabDet);
			nuevoCampo.setCampo(campo);
			nuevoCampo.setEtique("");
			nuevoCampo.setEditar(editar);
			nuevoCampo.setVisual(visual);
			nuevoCampo.setOcultar(ocultar);
			nuevoCampo.setValor("");
			nuevoCampo.setParam1("");
			nuevoCampo.setVisualWeb(false);
			nuevoCampo.setReque(false);

			return nuevoCampo;
		}

		private void actualizarCampo(Campos campo) {
			if (campo != null) {
				DocDAO dao = DocDAO.getInstance(mContext);

				try {
					dao.insertOrUpdate(campo);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}

		/**
		 * Posts the field and writes it locally on Estado OK; the reply is kept in rpta.
		 */
		private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {
			boolean isjson;
			HttpClient sh;
			String url;
			String sEndPoint;
			String jsonStr;
			String user;
			String pwd;

			JSONObject bodyJS = new JSONObject();
			bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
			bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
			bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
			bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
			bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
			bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
			bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));
			bodyJS.put("Editar", campo.isEditar());
			bodyJS.put("Visual", campo.isVisual());
			bodyJS.put("VisualWeb", campo.isVisualWeb());
			bodyJS.put("Reque", campo.isReque());
			bodyJS.put("Ocultar", campo.isOcultar());

			// Layout defaults are only sent when the field is new
			if (!editar) {
				bodyJS.put("TabIndex", 0);
				bodyJS.put("Frame", -2);
				bodyJS.put("FrmX", 0);
				bodyJS.put("FrmY", 0);
				bodyJS.put("Width1", 0);
				bodyJS.put("Width2", 0);
				bodyJS.put("Width3", 0);
				bodyJS.put("Height1", -1);
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			user = siMaeUsu.getCodUsu();
			pwd = siMaeUsu.getPasUsu();

			sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					user,
					Tools.Desencript(pwd, 89),
					"0", "G1", "E1");

			sEndPoint =
					Sesion.getInstance(mContext).getServerDocumentosRest();

			url = sEndPoint + "/GuardarCampoDoc";

			sh.guardarCampoDoc(url, bodyJS.toString(), editar);

			jsonStr = sh.getRpta();

			System.out.println("############## GUARDAR CAMPO ###################");
			System.out.println(bodyJS.toString());
			System.out.println(jsonStr.toString());
			System.out.println(editar);
			System.out.println("############## GUARDAR CAMPO ###################");

			try {
				JSONObject jsonObj = new JSONObject(jsonStr);

				String estado = jsonObj.getString("Estado");
				if (estado.equalsIgnoreCase("OK")) {
					isjson = true;
				} else {
					isjson = false;
				}

			} catch (JSONException e) {
				e.printStackTrace();
				isjson = false;
			}

			if (isjson) {
				actualizarCampo(campo);
			}

			rpta = jsonStr;

			return isjson;
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			Campos cab_BTNIMPRIMIRAPK;
			boolean isSend;

			// Uses the cached row, so the first save creates the field.
			cab_BTNIMPRIMIRAPK = procesarCampo(btnMosBtnImpApk, "CAB","MosBtnImpApk");

			try {
				// The cache is reloaded right after the post, so the next toggle sees a row
				// written on success.
				isSend = WSGuardarCampo(cab_BTNIMPRIMIRAPK, btnMosBtnImpApk != null);
				btnMosBtnImpApk = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "MosBtnImpApk");
			} catch (JSONException e) {
				isSent = false;
				return null;
			}

			if (!isSend) {
				isSent = false;
				return null;
			}

			// The reply is recorded only on success.
			isSent = true;
			this.lstRpta.add(rpta);

			System.out.println("###### TERMINA CON  :::: " + this.lstRpta.size());
			System.out.println("###### TERMINA CON  :::: " + isSent);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// On success the messages are shown and the Campos tab is rebuilt.
			if (isSent) {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}

					BOUtil.alertView(this.mContext, "Confirmación", mensaje.toString());

					showDataTab01();
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				}
			} else {
				JSONObject json;
				try {
					StringBuilder mensaje = new StringBuilder();
					for (String s : this.lstRpta) {
						json = BOUtil.stringToJson(s);
						mensaje.append("* ").append(json.getString("Mensaje"));
						mensaje.append("\n");
					}
					// On failure the tab is rebuilt before the warning.
					showDataTab01();
					BOUtil.alertView(this.mContext, "Advertencia", mensaje
							.toString());
				} catch (JSONException e) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(this.mContext, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}


    /**
     * Saves BtnMosVistaPreviaAPk whenever ck_activar_vista_previa changes.
     */
    private class PostWSBtnMosVistaPrevia extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        private List<String> lstRpta = new ArrayList<>();

        private Context mContext;
        private ProgressDialog dialog;

        public PostWSBtnMosVistaPrevia(Context mContext) {
            this.mContext = mContext;
            this.dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage( "Procesando ...");
            dialog.show();
            dialog.setCancelable(false);
        }

        // Procesar los datos
        private Campos procesarCampo(Campos oCampo, String tipoCampo, String nombreCampo) {
            // Builds the field from the checkbox; an existing row keeps its stored identity.
            Campos nuevoCampo = new Campos();

            boolean editar = false;
            boolean visual = false;
            boolean ocultar = false;


            nuevoCampo.setCodEmp("E1");
            String codDoc ;
            String cabDet ;
            String campo ;

            if(oCampo == null){
                codDoc = param1;
                cabDet = tipoCampo;
                campo = nombreCampo;
            }else{
                nuevoCampo.setCodEmp(oCampo.getCodEmp());

                codDoc = oCampo.getCodDoc();
                cabDet = oCampo.getCabDet();
                campo = oCampo.getCampo();
            }

            // Checked writes editar and visual true with ocultar false, exactly what setForm needs
            // to show the box checked; unchecked writes the reverse.
            if (ck_activar_vista_previa.isChecked()) { // habilitado
                editar = true;
                visual = true;
                ocultar = false;

            }else{ // no habilitado
                editar = false;
                visual = false;
                ocultar = true;
            }

            nuevoCampo.setCodDoc(codDoc);
            nuevoCampo.setCabDet(cabDet);
            nuevoCampo.setCampo(campo);
            nuevoCampo.setEtique("");
            nuevoCampo.setEditar(editar);
            nuevoCampo.setVisual(visual);
            nuevoCampo.setOcultar(ocultar);
            nuevoCampo.setValor("");
            nuevoCampo.setParam1("");
            nuevoCampo.setVisualWeb(false);
            nuevoCampo.setReque(false);
            return nuevoCampo;
        }

        //update sqlite
        private void actualizarCampo(Campos campo) {

            // A null field is skipped; a SQLException is rethrown unchecked.
            if (campo != null) {
                try {
                    DocDAO.getInstance(mContext).insertOrUpdate(campo);

                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }

        }

        //update sidigeerpdocumentos
        private boolean WSGuardarCampo(Campos campo, boolean editar) throws JSONException {
            // Posts the field and writes it locally only on Estado OK.
            boolean isjson;

            // The block after the declaration only groups the puts that fill the body.
            JSONObject bodyJS = new JSONObject();; {
                bodyJS.put("CodDoc", BOUtil.null2blank(campo.getCodDoc()));
                bodyJS.put("CabDet", BOUtil.null2blank(campo.getCabDet()));
                bodyJS.put("Campo", BOUtil.null2blank(campo.getCampo()));
                bodyJS.put("Descri", BOUtil.null2blank(campo.getDescri()));
                bodyJS.put("Etique", BOUtil.null2blank(campo.getEtique()));
                bodyJS.put("Valor", BOUtil.null2blank(campo.getValor()));
                bodyJS.put("Param1", BOUtil.null2blank(campo.getParam1()));

                bodyJS.put("Editar" , campo.isEditar());
                bodyJS.put("Visual" , campo.isVisual());
                bodyJS.put("VisualWeb" , campo.isVisualWeb());
                bodyJS.put("Reque" , campo.isReque());
                bodyJS.put("Ocultar" , campo.isOcultar());
                if(!editar) {
                    bodyJS.put("TabIndex", 0);
                    bodyJS.put("Frame", -2);
                    bodyJS.put("FrmX", 0);
                    bodyJS.put("FrmY", 0);
                    bodyJS.put("Width1", 0);
                    bodyJS.put("Width2", 0);
                    bodyJS.put("Width3", 0);
                    bodyJS.put("Height1", -1);
                }
            }


            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");

            String sEndPoint = Sesion.getInstance(mContext).getServerDocumentosRest();
            String url =  sEndPoint + "/GuardarCampoDoc";

            // The edit flag decides whether the layout defaults were included.
            sh.guardarCampoDoc(url, bodyJS.toString(), editar);
            String jsonStr = sh.getRpta();



            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(bodyJS.toString());
            System.out.println(jsonStr.toString());
            System.out.println(editar);
            System.out.println("############## GUARDAR CAMPO ###################");


            // A reply that is not JSON, or lacks Estado, counts as failure.
            try {
                JSONObject json = new JSONObject(jsonStr);
                String answer = json.getString("Estado");
                isjson = answer.equalsIgnoreCase("OK");
            } catch (JSONException e) {
                e.printStackTrace();
                isjson = false;
            }


            // Only an accepted field is written to DocDAO.
            if(isjson) {
                actualizarCampo(campo);
            }



            rpta = jsonStr;
            return isjson;
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Campos cab_BTNMOSVISTAPREVIAAPK;
            //CAB BtnMosVistaPreviaAPk -> BtnMosVistaPreviaAPk
            cab_BTNMOSVISTAPREVIAAPK = procesarCampo(btnMosVistaPreviaAPk, "CAB", "BtnMosVistaPreviaAPk");
            // The name passed for a new field is BtnMosVistaPreviaAPk, the same spelling setForm
            // reads.
            try {
                // isSent takes the post result directly.
                isSent = WSGuardarCampo(cab_BTNMOSVISTAPREVIAAPK,btnMosVistaPreviaAPk != null);
                // The cache is reloaded from DocDAO whether or not the post succeeded.
                btnMosVistaPreviaAPk = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BtnMosVistaPreviaAPk");
            } catch (JSONException e) {
                isSent = false;
                return null;
            }
            // A failed post returns before its reply is recorded.
            if (!isSent) {
                return null;
            }
            // Only a successful reply joins the message list.
            lstRpta.add(rpta);


            System.out.println("###### TERMINA CON  :::: " + lstRpta.size());

            System.out.println("###### TERMINA CON  :::: " + isSent);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Close progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success the messages are shown and the Campos tab is rebuilt.
            if (isSent) {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    JSONObject json;
                    for (String v : lstRpta) {
                        json = BOUtil.stringToJson(v);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }
                    BOUtil.alertView(mContext, "Confirmación", mensaje.toString());

                    showDataTab01();

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", rpta);
                    e.printStackTrace();
                }
            } else {
                try {
                    StringBuilder mensaje = new StringBuilder();
                    JSONObject json;
                    for (String v : lstRpta) {
                        json = BOUtil.stringToJson(v);
                        mensaje.append("* ").append(json.getString("Mensaje"));
                        mensaje.append("\n");
                    }

                    // On failure the tab is rebuilt before the warning.
                    showDataTab01();
                    BOUtil.alertView(mContext, "Advertencia", mensaje.toString());

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }


}
