/*
 * Builds the field-settings screen for article search as a subclass of CamposActivity with a
 * single "Campos" tab. GetData_Tab01 asks DocDAO for the CAB and then DET field records of
 * document code param1 under "E1", and keeps only a fixed set of field names. agregarCamposCab_Def
 * fills gaps in the CAB part by appending default records from Campos.Get_CampoDef for those names
 * that have no stored record.
 */
package com.dravoza.sidigeerp.gui;

import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dto.DTOItem;

import java.util.ArrayList;

public class CamposBsqArticuloActivity extends CamposActivity {

    // Método que Arma los tabs
    @Override
    protected void BuildTabs() {
        // Tabs
        tabLayout.removeAllTabs();
        // Only this one tab is created, so the tab list always has a single entry.
        tabLayout.addTab(tabLayout.newTab().setText("Campos"));
    }

    @Override
    protected void ShowTabDefecto(){
        // Tab 1 is the default; BuildTabs adds no other tab.
        showTab(1);
    }

    // Método que halla la información para el Tab 01
    @Override
    protected ArrayList<DTOItem> GetData_Tab01() {
        ArrayList<Campos> lst;
        // Result order follows the DAO: every matching CAB record comes before any DET record.
        ArrayList<DTOItem> lstData = new ArrayList<DTOItem>();

        // Cargo Campos de CAB
        lst = DocDAO.getInstance(this).getCampos("E1", param1, "CAB", null);
        // The names are matched ignoring case, and the section is checked again so a returned
        // record whose CabDet is not "CAB" is skipped. Each name appears once in this loop, so a
        // record is added at most once.
        for (Campos cam : lst)
        {
            if (cam.getCampo().equalsIgnoreCase("XTIPALMSERAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("XTIPALMPROAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("OcuMonApk") && cam.getCabDet().equalsIgnoreCase("CAB")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("FILTROTABPROAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("FILTROTABSERAPK") && cam.getCabDet().equalsIgnoreCase("CAB")) {agregarCampo2Lista(lstData, cam);}
        }

        // Cargo Campos de DET
        lst = DocDAO.getInstance(this).getCampos("E1", param1, "DET", null);
        // OcuMonApk is also in the CAB loop; the "DET" check keeps the two records apart, so both
        // may appear in the list.
        for (Campos cam : lst)
        {
            if (cam.getCampo().equalsIgnoreCase("PreCos") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("MosCostoApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("MosPrecioApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("MosStokApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("OcuMonApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("OcuStokApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("MosPreIncApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("MosImaApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
            if (cam.getCampo().equalsIgnoreCase("OcuDatAdiArtApk") && cam.getCabDet().equalsIgnoreCase("DET")) {agregarCampo2Lista(lstData, cam);}
        }

        // Empty when the DAO returns no matching records for either section.
        return lstData;
    }

    /**
     * Fills in only the five CAB names kept by GetData_Tab01; DET names get no defaults here. Adds
     * to the list it is given and returns that same list.
     */
    @Override
    protected ArrayList<DTOItem> agregarCamposCab_Def(ArrayList<DTOItem> lstData, String sCodDoc) {
        Campos cmp_def;
        ArrayList<Campos> lst;
        String sCabDet = "CAB";

        // Leo lista de Campos
        lst = DocDAO.getInstance(this).getCampos("E1", sCodDoc, "CAB", null);

        // Instancia usada para obtener los campos por defecto
        Campos cmp_base = new Campos();

        // *** CAB
        if (Buscar_CampoBE(sCodDoc, sCabDet, lst, "XTIPALMSERAPK") == null) {
            // Reached only when Buscar_CampoBE finds no stored record for this name in lst.
            cmp_def = cmp_base.Get_CampoDef(sCodDoc, "CAB", "XTIPALMSERAPK");
            // A null default means none is defined for this code and name, so nothing is added.
            if (cmp_def != null) {
                agregarCampo2Lista(lstData, cmp_def);
            }
        }
        if (Buscar_CampoBE(sCodDoc, sCabDet, lst, "XTIPALMPROAPK") == null) {
            cmp_def = cmp_base.Get_CampoDef(sCodDoc, "CAB", "XTIPALMPROAPK"); if (cmp_def != null) { agregarCampo2Lista(lstData, cmp_def); }
        }
        if (Buscar_CampoBE(sCodDoc, sCabDet, lst, "OcuMonApk") == null) {
            cmp_def = cmp_base.Get_CampoDef(sCodDoc, "CAB", "OcuMonApk"); if (cmp_def != null) { agregarCampo2Lista(lstData, cmp_def); }
        }
        if (Buscar_CampoBE(sCodDoc, sCabDet, lst, "FILTROTABPROAPK") == null) {
            cmp_def = cmp_base.Get_CampoDef(sCodDoc, "CAB", "FILTROTABPROAPK"); if (cmp_def != null) { agregarCampo2Lista(lstData, cmp_def); }
        }
        if (Buscar_CampoBE(sCodDoc, sCabDet, lst, "FILTROTABSERAPK") == null) {
            cmp_def = cmp_base.Get_CampoDef(sCodDoc, "CAB", "FILTROTABSERAPK"); if (cmp_def != null) { agregarCampo2Lista(lstData, cmp_def); }
        }

        // Example: if only OcuMonApk is stored, up to four defaults are appended, one for each
        // other name that has a default.
        return lstData;
    }
}
