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

/**
 * Configuration screen for the APK fields of one document type, identified by the TITLE extra kept
 * in param1.
 */
public class CamposActivity extends BaseActivity {

    public String param1;
    private Maetabdet mForImpGenerico = null;
    private Maetabdet mForImp = null;

    private RelativeLayout rl_generales_apk_dir;
    private RelativeLayout rl_campos_apk_dir;
    private RelativeLayout rl_botones_apk_dir;
    private RelativeLayout rl_botones_imp_apk_dir;
    private RelativeLayout rl_impfor_apk_dir;
    public  TabLayout tabLayout;

    private RelativeLayout rl_data;
    private RelativeLayout rl_importacion_apk_dir;
    private RelativeLayout rl_cob_auto;
    private RelativeLayout rl_plantilla_estandar;

    private EditText edt_buscarCampos;
    private EditText edt_buscarBotones;
    private EditText edtNroReg;
    private TextView infoCamposPlantilla;

    private ConfigurarBotonesAdapter adapterBotones;
    private ListaDTOConfigurarCampos adapterCampos;
    private SectionedRecyclerViewAdapter sectionAdapterForImp;

    private EditText edtGruDoc10;
    private EditText edtTipoDocumentoApk;

    private Button btnSaveCfgDoc;
    private Button btnSaveTabData;
    private Button btnNuevoForImp;
    private Button btnEditarForImp;
    private Button btnEditarForImpGenerico;

    private TextView edt_tabla_configuracion;
    private EditText edt_codsubalm_imp_apk;
    private Button btnSaveImportacionApk;
    private Button btnGuardarCobAuto;
    private Button btnProcesarPlantilla;

    private Campos cabBUSMIXAPK = null;
    private Campos cabADJ_FTP_APK = null;
    private Campos cabBLOCONTACTOAPK = null;
    private Campos cabBLOCTAARTAPK = null;
    private Campos cabBLOCDOCLOCAPK = null;
    private Campos cabBLOLOCALESAPK = null;
    private Campos cabBLOANEARTDOCAPK = null;
    private Campos cabMODOLOCALAPK = null;
    private Campos cabSAVLOCALAPK = null;
    private Campos cabOCUQRART = null;
    private Campos cabOCUQRPAQ = null;
    private Campos cabOCUTOTDOC = null;

    private Campos detBLOCONTACTOAPK = null;
    private Campos detBLORECETAAPK = null;
    private Campos detBLOPAQUETESAPK = null;
    private Campos detBLOPROMOAPK = null;
    private Campos detBLOTARIFARIOAPK = null;
    private Campos detDET_AGREGAR_PAQ = null;

    private EditText edt_busmixapk;

    private EditText edtCobro_Valor;
    private EditText edtCobro_Param1;

    private Campos btnMosVistaPreviaAPk = null;
    private Campos btnMosBtnImpApk = null;
    private Campos btnMosBtnImpComoApk = null;

    private Campos detOCUMONAPK = null;
    private Campos detOCUSTOKAPK = null;
    private Campos detMOSPRECIOAPK  = null;
    private Campos deMOSCOSTOAPK  = null;
    private Campos detMOSSTOKAPK  = null;

    private CheckBox ck_activar_busmixapk;
    private CheckBox ck_activar_vista_previa;
    private CheckBox ck_activar_impresion;
    private CheckBox ck_activar_impresion_como;

    private CheckBox CAB_BLOCONTACTOAPK;
    private CheckBox CAB_BLOCTAARTAPK;
    private CheckBox CAB_BLOCDOCLOCAPK;
    private CheckBox CAB_BLOLOCALESAPK;
    private CheckBox CAB_BLOANEARTDOCAPK;
    private CheckBox CAB_MODOLOCALAPK;
    private CheckBox CAB_SAVLOCALAPK;

    private CheckBox DET_BLOCONTACTOAPK;
    private CheckBox DET_BLORECETAAPK;
    private CheckBox DET_BLOPAQUETESAPK;
    private CheckBox DET_BLOPROMOAPK;
    private CheckBox DET_BLOTARIFARIOAPK;
    private CheckBox DET_AGREGAR_PAQ;

    private CheckBox CAB_BTNREC;
    private CheckBox CAB_BTNRECALT;

    private Campos cabBTNREC = null;
    private Campos cabBTNRECALT = null;

    private LinearLayout l_configuracion_cobauto;

    private Campos oCampo_CAB_SCANPAQSAL = null;
    private Campos oCampo_CAB_GenDocPaq07 = null;
    private Campos oCampo_CAB_VerPaqApk = null;
    private Campos oCampo_CAB_SCANCODARTAPK = null;
    private Campos oCampo_CAB_SCANPAQMUL = null;
    private Campos oCampo_CAB_BLOMULPAQ = null;
    private Campos oCampo_CAB_EDIITETIAPK = null;
    private Campos oCampo_DET_CANMAYSALAPK = null;
    private Campos oCampo_DET_AGREGAR_PAQ = null;
    private Campos oCampo_CAB_MODOLOCALAPK = null;
    private Campos oCampo_CAB_SAVLOCALAPK = null;
    private Campos oCampo_CAB_OCUQRART = null;
    private Campos oCampo_CAB_OCUQRPAQ = null;
    private Campos oCampo_CAB_OCUTOTDOC = null;
    private Campos oCampo_ADJ_FTP_APK = null;

    private Campos cab_COBROOMSNAPK = null;

    private CheckBox CAB_SCANPAQSAL;
    private CheckBox CAB_GENDOCPAQ07;
    private CheckBox CAB_VerPaqApk;
    private CheckBox CAB_SCANCODARTAPK;
    private CheckBox CAB_SCANPAQMUL;
    private CheckBox CAB_BLOMULPAQ;
    private CheckBox CAB_EDIITETIAPK;
    private CheckBox DET_CANMAYSALAPK;
    private CheckBox CAB_OCUQRART;
    private CheckBox CAB_OCUQRPAQ;
    private CheckBox CAB_OCUTOTDOC;
    private CheckBox DET_OCUMONAPK;
    private CheckBox DET_OCUSTOKAPK;
    private CheckBox CAB_ADJ_FTP_APK;
    private CheckBox DET_MOSPRECIOAPK;
    private CheckBox DET_MOSCOSTOAPK;
    private CheckBox DET_MOSSTOKAPK;
    private CheckBox CAB_COBROOMSNAPK;

    private Maetabdet almacenMaetabPar = null;
    private String maeTabPar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campos);
        showButtonBar();

        // The title, DAO lookups and every async task depend on param1, so without extras the
        // screen closes before any view is bound.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("TITLE");
            setTitle(param1 + " - CAMPOS APK ");
            setForm();
            setListeners();
            showData();
            // Started last so the views and listeners bound above exist before the task can touch
            // them.
            new FetchMaeTab_Rest(this).execute();
        } else {
            finish();
        }
    }

    /**
     * Binds every view, reads the current field flags through DocDAO for company "E1" and document
     * param1, and wires the toggles that post changes back.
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


        ck_activar_busmixapk = (CheckBox)findViewById(R.id.ck_activar_busmixapk);
        edt_busmixapk = (EditText) findViewById(R.id.edt_busmixapk);

        // A null result means the document has no BUSMIXAPK field; the text box and checkbox then
        // keep their layout defaults.
        cabBUSMIXAPK = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","BUSMIXAPK");

        if(this.cabBUSMIXAPK != null){
            edt_busmixapk.setText(BOUtil.null2blank(this.cabBUSMIXAPK.getParam1()));
            // The box counts as active only when the field is editable, visible and not hidden;
            // any other combination leaves it unchecked.
            if(cabBUSMIXAPK.isEditar() && cabBUSMIXAPK.isVisual() && !cabBUSMIXAPK.isOcultar()){
                ck_activar_busmixapk.setChecked(true);
            }
        }

        // These three lookups happen before the checkboxes are bound, so their state can be
        // applied as soon as the views exist.
        this.btnMosVistaPreviaAPk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","BtnMosVistaPreviaAPk");
        this.btnMosBtnImpApk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","MosBtnImpApk");
        this.btnMosBtnImpComoApk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","MosBtnImpComoApk");

        ck_activar_vista_previa = (CheckBox)findViewById(R.id.ck_activar_vista_previa);
        ck_activar_impresion = (CheckBox)findViewById(R.id.ck_activar_impresion);
        ck_activar_impresion_como = (CheckBox)findViewById(R.id.ck_activar_impresion_como);

        if(btnMosVistaPreviaAPk != null){
            // Preview requires the visual flag as well, unlike the two print buttons below, which
            // only check editable and not hidden.
            if(btnMosVistaPreviaAPk.isEditar() && btnMosVistaPreviaAPk.isVisual() && !btnMosVistaPreviaAPk.isOcultar()){
                ck_activar_vista_previa.setChecked(true);
            }
        }

        if(btnMosBtnImpApk != null){
            if(btnMosBtnImpApk.isEditar()  && !btnMosBtnImpApk.isOcultar()){
                ck_activar_impresion.setChecked(true);
            }
        }

        if(btnMosBtnImpComoApk != null){
            if(btnMosBtnImpComoApk.isEditar()  && !btnMosBtnImpComoApk.isOcultar()){
                ck_activar_impresion_como.setChecked(true);
            }
        }

        // The listeners are attached after setChecked above, so loading the saved state does not
        // fire a post; any later programmatic setChecked on these boxes will.
        ck_activar_vista_previa.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    // Fires on every change in either direction; isChecked is not passed, so the
                    // task has to read the checkbox state itself.
                    new PostWSBtnMosVistaPrevia(this).execute();
                }
        );

        ck_activar_impresion.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    new PostBtnImprimirWs(this).execute();
                }
        );

        ck_activar_impresion_como.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    new PostBtnImprimirComoWs(this).execute();
                }
        );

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
        CAB_BTNREC = (CheckBox)findViewById(R.id.CAB_BTNREC);
        CAB_BTNRECALT = (CheckBox)findViewById(R.id.CAB_BTNRECALT);

        CAB_SCANPAQSAL = (CheckBox)findViewById(R.id.CAB_SCANPAQSAL);
        CAB_GENDOCPAQ07 = (CheckBox)findViewById(R.id.CAB_GENDOCPAQ07);
        CAB_VerPaqApk = (CheckBox)findViewById(R.id.CAB_VerPaqApk);
        CAB_SCANCODARTAPK = (CheckBox)findViewById(R.id.CAB_SCANCODARTAPK);
        CAB_SCANPAQMUL = (CheckBox)findViewById(R.id.CAB_SCANPAQMUL);
        CAB_BLOMULPAQ = (CheckBox)findViewById(R.id.CAB_BLOMULPAQ);
        CAB_EDIITETIAPK = (CheckBox)findViewById(R.id.CAB_EDIITETIAPK);

        DET_CANMAYSALAPK = (CheckBox)findViewById(R.id.DET_CANMAYSALAPK);
        CAB_COBROOMSNAPK = (CheckBox)findViewById(R.id.CAB_COBROOMSNAPK);
        l_configuracion_cobauto = (LinearLayout)findViewById(R.id.l_configuracion_cobauto);
        edtCobro_Valor = (EditText)findViewById(R.id.edtCobro_Valor);
        edtCobro_Param1 = (EditText)findViewById(R.id.edtCobro_Param1);

        // Only this checkbox is wired here; the other CAB_ and DET_ boxes are bound but get no
        // state or listener in this method.
        CAB_COBROOMSNAPK.setOnCheckedChangeListener(
                (buttonView, isChecked) -> {
                    // Checking shows the charge settings panel and unchecking hides it with GONE,
                    // so it takes no layout space.
                    if(isChecked){
                        l_configuracion_cobauto.setVisibility(View.VISIBLE);

                        // Default values when nothing has been configured yet
                        if((BOUtil.null2blank(edtCobro_Valor).length() == 0)
                                && (BOUtil.null2blank(edtCobro_Param1).length() == 0)){
                            edtCobro_Valor.setText("CONT|007");
                            edtCobro_Param1.setText("Pagos_Por_Apk_C10");
                        }

                    }else{
                        l_configuracion_cobauto.setVisibility(View.GONE);
                    }
                }
        );


        tabLayout = (TabLayout) findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The document type is display-only; disabling, null input type and no focus together keep
        // the keyboard from opening on it.
        edtTipoDocumentoApk.setEnabled(false);
        edtTipoDocumentoApk.setInputType(InputType.TYPE_NULL);
        edtTipoDocumentoApk.setFocusable(false);


        // Both lookups run even when the first one is found, since the branch below needs the
        // second only as a fallback.
        Campos cTipManCabApk = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","TipManCabApk");
        Campos cTipManCab = DocDAO.getInstance(this).getCampo("E1",param1, "CAB","TipManCab");

        // TipManCabApk takes precedence; TipManCab is used only when the APK field does not exist
        // at all, not when it exists but is hidden or read-only.
        if(cTipManCabApk != null){
            // A field that exists but is not both visible and editable leaves the label and value
            // at their layout defaults, with no "not found" message.
            if(cTipManCabApk.isVisual() && cTipManCabApk.isEditar()){
                tv_edtTipoDocumentoApk.setText("TipManCabApk: ");
                edtTipoDocumentoApk.setText(cTipManCabApk.getValor());
            }
        }else if(cTipManCab != null){
            if(cTipManCab.isVisual() && cTipManCab.isEditar()){
                tv_edtTipoDocumentoApk.setText("TipManCab: ");
                edtTipoDocumentoApk.setText(cTipManCab.getValor());
            }
        }else{
            // Reached only when neither field exists for this document.
            tv_edtTipoDocumentoApk.setText("TipManCab (Campo no encontrado): ");
        }

        // Tabs are built before the printing-format adapter is created, and ShowTabDefecto runs
        // last, so whatever it does can rely on both.
        BuildTabs();
        sectionAdapterForImp = new SectionedRecyclerViewAdapter();
        ShowTabDefecto();
    }


}
