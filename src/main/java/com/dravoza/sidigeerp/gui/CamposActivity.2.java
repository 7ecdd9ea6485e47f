package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import com.dravoza.sidigeerp.adapter.ConfigurarBotonesAdapter;
import com.dravoza.sidigeerp.adapter.ListaDTOConfigurarCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dto.DTOItem;
import com.dravoza.sidigeerp.services.MaetabDetService;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

public class CamposActivity extends BaseActivity {

    public TabLayout tabLayout;

    public String param1;

    //region TabGenerales
    private EditText edtNroReg;
    private Button btnSaveCfgDoc;
    //endregion

    //region TabCampos
    private ListaDTOConfigurarCampos adapterCampos;
    private EditText edt_buscarCampos;
    //endregion

    //region TabBotones
    private ConfigurarBotonesAdapter adapterBotones;
    private EditText edt_buscarBotones;
    //endregion

    //region TabFormatoImp
    private Button btnEditarForImpGenerico;
    private Button btnEditarForImp;
    private Button btnNuevoForImp;

    private Maetabdet mForImpGenerico = null;
    private Maetabdet mForImp = null;
    //endregion

    //region TabData
    private Button btnSaveTabData;
    //endregion

    //region TabImportacionApk
    private Button btnSaveImportacionApk;
    //endregion

    //region TabCobAuto
    private Button btnGuardarCobAuto;
    //endregion

    //region TabCreacionCampos
    private Button btnProcesarPlantilla;
    //endregion

    //region RL Tabs
    private RelativeLayout rl_data, rl_generales_apk_dir, rl_campos_apk_dir, rl_botones_apk_dir, rl_botones_imp_apk_dir, rl_impfor_apk_dir, rl_importacion_apk_dir,
                            rl_cob_auto, rl_plantilla_estandar;
    //endregion

    protected void ShowTabDefecto(){
        // Tab por defecto
        showTab(0);
    }

    /**
     * The order of these tabs must match the case numbers in showTab, because the selected tab's
     * position picks the panel. For example, position 3 ("Formato Imp") opens showTab03. Inserting
     * or reordering a tab here without changing showTab would show the wrong panel.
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

    private void setListeners() {
        edt_buscarCampos.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is created only once the field list has loaded. Text typed before
                // that is not applied as a filter until the user types again.
                if(adapterCampos != null)
                    adapterCampos.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        edt_buscarBotones.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the field search: no filtering happens until the buttons adapter
                // exists.
                if(adapterBotones != null)
                    adapterBotones.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab selected programmatically can arrive as null. Only real tabs switch the
                // panel.
                if(tab != null) showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Saves the General tab after confirmation. The body carries the document code (param1)
        // and the register count converted by BOUtil.null2Int, then goes to PostWSCfgDoc.
        btnSaveCfgDoc.setOnClickListener(view -> {
            AlertDialog.Builder alertModal = new AlertDialog.Builder(this);
            alertModal.setTitle("Confirmar");
            alertModal.setMessage("¿Desea actualizar la configuración?");
            alertModal.setPositiveButton("Si", (dialog, which) -> {
                try {
                    // The dialog is closed before the request starts, so it does not stay on
                    // screen while the request runs.
                    dialog.dismiss();
                    JSONObject bodyJS = new JSONObject();
                    bodyJS.put("CodDoc", param1);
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
        // Saves the Data tab through PostWSCfgDocTabData once the user confirms.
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

        // Creates the document-specific print format. Its item code is "FormatoImp" plus param1 in
        // upper case. For example, param1 "fac" gives "FormatoImpFAC". param1 must be non-null
        // here.
        btnNuevoForImp.setOnClickListener(view -> {
            MaetabDetService mSer = new MaetabDetService(CamposActivity.this, "CFG_APK");
            mSer.showNewForm(null,"FormatoImp" + param1.toUpperCase(), rpta -> {
                // After a successful save the new button is hidden so the same format is not
                // created twice from this screen. mForImp is not updated here, so the user is told
                // to import again before editing.
                if(rpta.isRpta()){
                    BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                    btnNuevoForImp.setVisibility(View.GONE);
                }
                else{
                    // If showing the response with its own state throws a NullPointerException,
                    // the message is shown again under the fixed title "Error", so the user still
                    // sees it.
                    try{
                        BOUtil.alertView(CamposActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex){
                        BOUtil.alertView(CamposActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }

                }
            });
        });
        btnEditarForImp.setOnClickListener(view -> {
            MaetabDetService mSer = new MaetabDetService(CamposActivity.this, "CFG_APK");
            // mForImp is non-null here only because showTab03 hides this button otherwise.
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
        btnEditarForImpGenerico.setOnClickListener(view -> {
            // Same service as the document format, built with the extra argument 1 for the generic
            // format record.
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


        // The save runs without a confirmation dialog, unlike the other tabs, and JSON errors are
        // caught here.
        btnSaveImportacionApk.setOnClickListener((v)->{
            try {
                guardarTabImportacionAPK();
            } catch (JSONException e){}
        });

        // Saves the Cobro Auto tab through PostWSCfgDocTabCobAuto once the user confirms.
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

        btnProcesarPlantilla.setOnClickListener((v)->{
            // The confirmation appears only when BOUtil.evalBlockButton() returns true. Otherwise
            // the click does nothing, which guards against repeated taps starting the template
            // generation more than once.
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
     * Maps a tab position (0 to 7) to its panel. Any other value matches no case, so visibility
     * stays unchanged. Each showTab method sets every panel explicitly, so a new panel must be
     * hidden in all of them, not only shown in its own.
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

        // The edit and new buttons are exclusive. Edit is offered only when a format record
        // exists, and new only when none exists. The edit listener dereferences mForImp directly,
        // so it relies on this visibility rule to never fire while mForImp is null.
        if(mForImp != null)
        {
            btnNuevoForImp.setVisibility(View.GONE);
            btnEditarForImp.setVisibility(View.VISIBLE);
            btnEditarForImp.setText("EDITAR FORMATO " + param1);
        }
        else
        {
            btnNuevoForImp.setVisibility(View.VISIBLE);
            btnEditarForImp.setVisibility(View.GONE);
        }

        // The generic edit listener calls mForImpGenerico.getCodIte() without a check, so this
        // button must stay hidden while mForImpGenerico is null.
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
     * Fills the General, Campos, Botones, Formato Imp, Data and Cobro Auto tabs, in that order.
     * The IMP. APK and Plantilla tabs are not filled here.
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
        // Adds a display item whose title combines the label and the field name. For example,
        // label "Cliente" and field "CODCLI" give "Cliente [ CODCLI ]". The original Campos object
        // is kept inside the item.
        lstData.add(
                new DTOItem(cam.getEtique() + " [ " + cam.getCampo() + " ]",
                        cam.getDescri(), cam.isOcultar(), cam)
        );
    }

    /**
     * Changes the passed object's label in place rather than copying it. Calling this twice on the
     * same object appends the bracketed field name twice, as in "Cliente [ CODCLI ] [ CODCLI ]".
     */
    protected void agregaCampo2Lista(ArrayList<Campos> lstData, Campos cam){
        cam.setEtique(cam.getEtique() + " [ " + cam.getCampo() + " ]");
        lstData.add(cam);
    }
    //endregion

}
