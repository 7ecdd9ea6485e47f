package com.dravoza.sidigeerp.gui;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ConfigurarBotonesAdapter;
import com.dravoza.sidigeerp.adapter.ListaDTOConfigurarCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.component.DataSectionImpApkDir;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dto.DTOItem;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.services.CamposService;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.Collections;
import org.json.JSONException;

/**
 * Screen that lists field and button configuration entries for the document type held in param1,
 * each entry opening an edit form that saves the change.
 */
public class CamposActivity extends BaseActivity {
    private ListaDTOConfigurarCampos adapterCampos;
    private ConfigurarBotonesAdapter adapterBotones;
    public String param1;
    private EditText edt_buscarCampos;
    private EditText edt_buscarBotones;
    private SectionedRecyclerViewAdapter sectionAdapterForImp;
    private Maetabdet mForImpGenerico = null;
    private Maetabdet mForImp = null;

    /**
     * Builds the general-options list from a fixed set of field names; names not listed here are
     * skipped even if the DAO returns them. An empty lookup yields an empty list.
     */
    protected ArrayList<DTOItem> GetData_Tab01() {
        ArrayList<DTOItem> lstData = new ArrayList<>();
        // getCampo and getCabDet are dereferenced below, so every returned row must have both set
        // or the loop throws.
        ArrayList<Campos> lst = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", null);
        for (Campos cam : lst) {
            // The CAB check repeats the query filter; it matters if the DAO returns rows of
            // another section.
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
        // OcuMonApk is accepted in both sections, so it can appear twice, once as CAB and once as
        // DET.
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
     * Joins CAB rows then DET rows into the first list, which is modified in place and returned;
     * callers sort it afterwards.
     */
    protected ArrayList<Campos> GetData_TabCampos() {
        ArrayList<Campos> lst = DocDAO.getInstance(this).getCamposConfigTabCampos("E1", param1, "CAB", null);
        ArrayList<Campos> lst02 = DocDAO.getInstance(this).getCamposConfigTabCampos("E1", param1, "DET", null);
        for (Campos campos : lst02) {
            lst.add(campos);
        }
        return lst;
    }

    /**
     * True only when the field is both editable and visible; null gives false.
     */
    private boolean evaluarCampo(Campos c) {
        boolean rs = false;

        if (c != null)
            if (c.isEditar() && c.isVisual())
                rs = true;

        return rs;
    }

    private void showDataTab00() {
        GetDatos_CfgDocRest listarCfgDoc = new GetDatos_CfgDocRest(this);
        listarCfgDoc.execute();
    }

    /**
     * Default CAB and DET fields are merged in before sorting, so the order comes from the Campos
     * comparison, not from the DAO.
     */
    private void showDataTab01() {
        ArrayList<Campos> lstData = GetData_TabCampos();
        lstData = agregarCamposCabDef(lstData, param1);
        lstData = agregarCamposDetDef(lstData, param1);
        Collections.sort(lstData);

        adapterCampos = new ListaDTOConfigurarCampos(this, lstData, obj -> {
            if (obj != null) {
                Campos cmpBE = (Campos) obj;
                CamposService cmpSer = new CamposService(this, param1);

                // The two filter fields open a filter form instead of the generic edit form; the
                // return below keeps them from opening both.
                if (cmpBE.getCampo().toUpperCase().equalsIgnoreCase("FILTROTABPROAPK") ||
                        cmpBE.getCampo().toUpperCase().equalsIgnoreCase("FILTROTABSERAPK")
                ) {
                    cmpSer.mostrarFrmFiltros(cmpBE, param1.toUpperCase() + " - " + cmpBE.getCampo(), rpta -> {
                        if (rpta.isRpta()) {
                            // A successful save reloads this list so the edited value shows at
                            // once.
                            BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                            showDataTab01();
                        } else {
                            // The NullPointerException catch covers a failure inside alertView for
                            // the response state, and retries with the fixed title "Error".
                            try {
                                BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                            } catch (NullPointerException ex) {
                                BOUtil.alertView(this, "Error", rpta.getMensaje());
                                ex.printStackTrace();
                            }
                        }
                    });
                    return;
                }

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

        ListView listViewCampos = (ListView) (findViewById(R.id.listDataCampos));//id del listview al cual le pondremos el adapter personalizado
        listViewCampos.setAdapter(adapterCampos);

        // Reapplies the current search text to the new adapter, otherwise rebuilding the list
        // would discard the user's filter.
        if (adapterCampos != null) {
            if (BOUtil.null2blank(edt_buscarCampos).length() > 0) {
                adapterCampos.getFilter().filter(BOUtil.null2blank(edt_buscarCampos));
            }
        }
    }

    /**
     * Builds the button list from stored button rows, then adds defaults for known buttons and
     * GenEveApk events that have no stored row.
     */
    private void showDataTab02() {
        ArrayList<DTOItem> lstData = new ArrayList<>();
        // cmp is only used to call Get_CampoDef and is reassigned by it; if a call returns null,
        // the next Get_CampoDef call is made on null.
        Campos cmp= new Campos();
        ArrayList<Campos> lst = DocDAO.getInstance(this).getCamposConfigTabBotones("E1", param1, null, null);

        for (Campos cam : lst) {
            agregarCampo2Lista(lstData, cam);
        }

        // Each call checks one button name against lst and appends to lstData, so lst must still
        // hold the button rows here, before it is cleared.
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

        lst.clear();
        // Rows whose name starts with GenEveApk; events 01 to 03 belong to CAB and 04 to 10 belong
        // to DET.
        lst = DocDAO.getInstance(this).getCampos("E1", param1, null, "GenEveApk%");
        for (Campos cam : lst) {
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

        // Adds the default definition only when no stored row exists, so each event shows once
        // whether or not it was configured.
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


        adapterBotones = new ConfigurarBotonesAdapter(this, lstData, obj -> {
            if (obj != null) {
                Campos cmpBE= (Campos)obj;
                CamposService cmpSer = new CamposService(this,param1);
                cmpSer.showEditForm(cmpBE, param1.toUpperCase()+" - "+cmpBE.getCampo(), rpta -> {
                    if (rpta.isRpta()) {
                        BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje() + " \n Vuelva a importar para actualizar la nueva configuración.");
                        // Success reloads the fields tab rather than this buttons tab, so this
                        // list keeps its old content until it is rebuilt.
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

        ListView listViewCampos = (ListView) (findViewById(R.id.listDataBotones));//id del listview al cual le pondremos el adapter personalizado
        listViewCampos.setAdapter(adapterBotones);//Se le pasa el adapter
        if (adapterBotones != null) {
            // Keeps the buttons search filter active after the list is rebuilt.
            if (BOUtil.null2blank(edt_buscarBotones).length() > 0) {
                adapterBotones.getFilter().filter(BOUtil.null2blank(edt_buscarBotones));
            }
        }

    }

    /**
     * Fills the print-format section with one entry per ";"-separated part of DesAux, first from
     * the generic setting and then from the one for param1.
     */
    private void showDataTab03() {
        ArrayList<DTOItem> lstData = new ArrayList<>();
        Maetabdet sImp;

        try {
            // The empty argument loads the generic setting, which mForImpGenerico keeps; a
            // JSONException skips its entries but still loads the specific one.
            sImp = BOUtil.getPImpComoApk(this, "");
            mForImpGenerico = sImp;
            int contador = 1;
            for (String p : sImp.getDesAux().split(";")) {
                // Keys are the CodIte value plus a 1-based counter, for example "X 1", "X 2" for
                // DesAux "a;b".
                lstData.add(new DTOItem(sImp.getCodIte() + " " + contador, p, false, sImp));
                contador++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            sImp = BOUtil.getPImpComoApk(this, param1);
            // Kept only when CodIte ends with param1, so a lookup that falls back to the generic
            // setting is not listed twice.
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

        // Sections are cleared first so repeated calls do not stack duplicate sections.
        sectionAdapterForImp.removeAllSections();
        sectionAdapterForImp.addSection(new DataSectionImpApkDir("OpcionesForImp", getEventList(lstData), obj -> {}));

        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview_impfor_apk);
        setRecyclerView(sectionAdapterForImp,rv );
    }
}
