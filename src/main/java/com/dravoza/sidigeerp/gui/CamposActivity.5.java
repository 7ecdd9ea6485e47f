package com.dravoza.sidigeerp.gui;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.component.itemBtnApkDir;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dto.DTOItem;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamposActivity extends BaseActivity {
    //region DECLARACION DE VARIABLES
    public String param1;
    private LinearLayout l_configuracion_cobauto;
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
    private Campos detOCUMONAPK = null;
    private Campos detOCUSTOKAPK = null;
    private Campos detMOSPRECIOAPK = null;
    private Campos deMOSCOSTOAPK = null;
    private Campos detMOSSTOKAPK = null;
    private Campos cabBTNREC = null;
    private Campos cabBTNRECALT = null;
    //region VARIABLES CABECERAS PRINCIPALES
    private Campos oCampo_CAB_SCANPAQSAL = null;
    private Campos oCampo_CAB_GenDocPaq07 = null;
    private Campos oCampo_CAB_VerPaqApk = null;
    private Campos oCampo_CAB_SCANCODARTAPK = null;
    private Campos oCampo_CAB_SCANPAQMUL = null;
    private Campos oCampo_CAB_BLOMULPAQ = null;
    private Campos oCampo_CAB_EDIITETIAPK = null;
    //endregion
    //region VARIABLES CABECERAS DOCUMENTO DETALLE
    private Campos oCampo_DET_CANMAYSALAPK = null;
    private Campos oCampo_DET_AGREGAR_PAQ = null;
    //endregion
    private Maetabdet almacenMaetabPar = null;
    private String maeTabPar = "";
    private Campos oCampo_CAB_MODOLOCALAPK = null;
    private Campos oCampo_CAB_SAVLOCALAPK = null;
    private Campos oCampo_CAB_OCUQRART = null;
    private Campos oCampo_CAB_OCUQRPAQ = null;
    private Campos oCampo_CAB_OCUTOTDOC = null;
    private Campos oCampo_ADJ_FTP_APK = null;
    private Campos cab_COBROOMSNAPK = null;
    //endregion
    //region TAB4:DECLARACION
    private CheckBox CAB_ADJ_FTP_APK;
    private CheckBox CAB_BLOCONTACTOAPK;
    private CheckBox CAB_BLOCTAARTAPK;
    private CheckBox CAB_BLOCDOCLOCAPK;
    private CheckBox CAB_BLOLOCALESAPK;
    private CheckBox CAB_BLOANEARTDOCAPK;
    private CheckBox CAB_MODOLOCALAPK;
    private CheckBox CAB_SAVLOCALAPK;
    private CheckBox CAB_OCUQRART;
    private CheckBox CAB_OCUQRPAQ;
    private CheckBox CAB_OCUTOTDOC;
    private CheckBox CAB_COBROOMSNAPK;
    private EditText edtCobro_Valor;
    private EditText edtCobro_Param1;
    private EditText edt_codsubalm_imp_apk;
    private CheckBox DET_BLOCONTACTOAPK;
    private CheckBox DET_BLORECETAAPK;
    private CheckBox DET_BLOPAQUETESAPK;
    private CheckBox DET_BLOPROMOAPK;
    private CheckBox DET_BLOTARIFARIOAPK;
    private CheckBox DET_AGREGAR_PAQ;
    private CheckBox DET_OCUMONAPK;
    private CheckBox DET_OCUSTOKAPK;
    private CheckBox DET_MOSPRECIOAPK;
    private CheckBox DET_MOSCOSTOAPK;
    private CheckBox DET_MOSSTOKAPK;
    private CheckBox CAB_EDIITETIAPK;
    ///CABECERA PRINCIPAL
    //region DECLARACION [AADIDOS PARA CABECERA DOCUMENTO]
    private CheckBox CAB_SCANPAQSAL;
    private CheckBox CAB_SCANCODARTAPK;
    private CheckBox CAB_GENDOCPAQ07;
    private CheckBox CAB_VerPaqApk;
    //endregion
    private CheckBox CAB_SCANPAQMUL;
    private CheckBox CAB_BLOMULPAQ;
    ///DOCUMENTO - BTN RECETA
    private CheckBox CAB_BTNREC;
    ///DOCUMENTO - BTN RECETA ALTERNATIVA
    private CheckBox CAB_BTNRECALT;
    ///DETALLE PRODUCTOS
    private CheckBox DET_CANMAYSALAPK;
    //endregion
    //region TAB04
    private void showDataTab04() {


        // Every lookup uses document code "E1" with the code in param1, so param1 must be set
        // before this runs or every field is looked up under the wrong key.
        cabADJ_FTP_APK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "ADJ_FTP_APK");
        cabBLOCONTACTOAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLOCONTACTOAPK");
        cabBLOCTAARTAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "BLOCTAARTAPK");
        // The member is named BLOCDOC but the stored field key is "BLODOCLOCAPK"; keep the key
        // string as it is when renaming the member.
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
        // The member and checkbox are called AGREGAR_PAQ while the stored field key is
        // "DET_ADD_PAQ"; the same key is read again into oCampo_DET_AGREGAR_PAQ below.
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
        // This key is mixed case ("EdiIteTIAPK") while the others are upper case; whether getCampo
        // matches it depends on the DAO's comparison.
        oCampo_CAB_EDIITETIAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "EdiIteTIAPK");

        oCampo_DET_CANMAYSALAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "CANMAYSALAPK");

        // These reload keys already read above into the cab* members, so each such field is
        // fetched twice and the two objects can be edited independently.
        oCampo_ADJ_FTP_APK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "ADJ_FTP_APK");
        oCampo_CAB_MODOLOCALAPK   = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "MODOLOCALAPK");
        oCampo_CAB_SAVLOCALAPK = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "SAVLOCALAPK");
        oCampo_CAB_OCUQRART = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUQRART");
        oCampo_CAB_OCUQRPAQ = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUQRPAQ");
        oCampo_CAB_OCUTOTDOC = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "CAB", "OCUTOTDOC");
        oCampo_DET_AGREGAR_PAQ = DocDAO.getInstance(CamposActivity.this).getCampo("E1", param1, "DET", "DET_ADD_PAQ");

        // Every checkbox is set from the Campos fetched above, so the views must be bound before
        // this runs and each fetch must finish first; the DAO may return null for a field, and
        // what the box shows then is whatever evaluarCampo(Campos) gives for null.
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
     * The panel and the two edit boxes are only filled when the field is active; when it is not,
     * the panel keeps whatever visibility and text it had before.
     */
    private void showDataTabCobAuto() {
        cab_COBROOMSNAPK = DocDAO.getInstance(this).getCampo("E1", param1, "CAB", "COBROOMSNAPK");
        boolean bActivo = evaluarCampo(cab_COBROOMSNAPK);
        CAB_COBROOMSNAPK.setChecked(bActivo);
        if (bActivo) {
            l_configuracion_cobauto.setVisibility(View.VISIBLE);
            // null2blank keeps a null value or param from reaching the edit box as text.
            edtCobro_Valor.setText(BOUtil.null2blank(cab_COBROOMSNAPK.getValor()));
            edtCobro_Param1.setText(BOUtil.null2blank(cab_COBROOMSNAPK.getParam1()));
        }
    }

    //endregion
    //region FUNCIONES TAB4
    private void setRecyclerView(SectionedRecyclerViewAdapter rva, RecyclerView rv) { //create your LayoutManager and bound it to your RecyclerView

        // With a span count of 1, the size 2 returned for view type 0 exceeds the grid width.
        final GridLayoutManager gl = new GridLayoutManager(this, 1);

        gl.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 is given span 2 and every other type span 1.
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
        rv.setLayoutManager(gl);

        rv.setAdapter(rva);
    }

    /**
     * The callback gets a null response when the service call fails; only a non-null response is
     * checked for an "ERROR" state.
     */
    private void actualizarCmp(Campos obj) {
        actualizarCampo(this, obj,
                (rptaService) -> {
                    final String msj = "Ocurrio un error al actualizar el campo.";
                    if (rptaService != null) {
                        procesarRespuesta(obj, rptaService);
                    } else {
                        BOUtil.alertView(CamposActivity.this, "Error", msj);
                    }

                }
        );
    }

    /**
     * The local database is updated only after the server accepts the change, so a rejected update
     * leaves the stored field unchanged; showData then redraws from the database.
     */
    private void procesarRespuesta(Campos obj, rptaService rptaService1) {
        // Compared without regard to case, so "error" or "Error" also counts as a failure; a null
        // state would throw here.
        if (rptaService1.getEstado().equalsIgnoreCase("ERROR")) {
            final String msj = rptaService1.getMensaje();
            BOUtil.alertView(CamposActivity.this, "Error", msj);
        } else {
            actualizarCampoDB(obj);
            showData();
        }
    }

    private void actualizarCampoDB(Campos obj) {
        try {
            // Only the hide flag (isOcultar) is written locally, keyed by document, CAB/DET and
            // field name; other changed values of the Campos are not stored here.
            DocDAO.getInstance(this).actualizarCampo(obj.getCodDoc(),
                    obj.getCabDet(),
                    obj.getCampo(),
                    obj.isOcultar());
            // The running configuration is not reloaded here, so the user is told to go back to
            // the main menu for the change to take effect.
            BOUtil.alertView(this, "Confirmación", "Se actualizo el registro con éxito, vuelva al menu principal para volver a cargar los parámetros de configuración.");
        } catch (SQLException e) {
            BOUtil.alertView(this, "Error", e.getMessage().toString());

            e.printStackTrace();
        }
    }


    //endregion

    //region ITEMS CHECK TAB1

    private List<itemBtnApkDir> getEventList(ArrayList<DTOItem> itemsArrayList) {
        final List<itemBtnApkDir> eventList = new ArrayList<>();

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
        for (Campos cam : lista) {
            if (cam.getCampo().equalsIgnoreCase(campo) && cam.getCabDet().equalsIgnoreCase(cabDet)) {
                return cam;
            }
        }
        return null;
    }


    /**
     * Adds a default item to lista only when lstCampo has no entry for this field; an existing
     * field adds nothing, and a null default is skipped.
     */
    private void evaluarCampo(String codDoc, String cabDet, String campo, ArrayList<DTOItem> lista, ArrayList<Campos> lstCampo) {

        Campos cmp_def = new Campos();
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
        // Without the parameter table code there is no table to write to, so nothing is sent and
        // the user is warned.
        if (maeTabPar.isEmpty()) {
            BOUtil.alertView(this, "Advertencia", "No se ha encontrado el campo [MaeTabPar] , tabla para tabDocLis en configuración de usuario.");
            return;
        }

        // One row is sent for the sub-warehouse codes to import: table maeTabPar, filter "A", item
        // "CodSubAlm", and the text typed in the edit box as DesAux.
        JSONArray bodyJS = new JSONArray();
        JSONObject itemJS = new JSONObject();
        itemJS.put("CodTab", maeTabPar);
        itemJS.put("CodFil", "A");
        itemJS.put("CodIte", "CodSubAlm");
        itemJS.put("DesIte", "Codigo de Sub-Almacen que se van a importar al movil.");
        itemJS.put("DesAux", BOUtil.null2blank(edt_codsubalm_imp_apk));
        itemJS.put("Activo", true);

        // When a row was already loaded, its item code and description replace the defaults, so
        // the existing row is updated instead of a new "CodSubAlm" row being created.
        if (almacenMaetabPar != null) {
            itemJS.put("CodIte", BOUtil.null2blank(almacenMaetabPar.getCodIte()));
            itemJS.put("DesIte", BOUtil.null2blank(almacenMaetabPar.getDesIte()));
        }

        bodyJS.put(itemJS);
        guardarMaetabDet(bodyJS, "");
    }
    //endregion
}
