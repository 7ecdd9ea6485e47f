package com.dravoza.sidigeerp.gui;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dto.DTOItem;
import java.util.ArrayList;

// Builds default field lists for document headers and details, adding each default field
// that has no stored definition yet.
public class CamposActivity extends BaseActivity {

    // ─── Campos CAB por defecto (E1) ───────────────────────────────────────────

    protected ArrayList<DTOItem> agregarCamposCab_Def(ArrayList<DTOItem> lstData, String sCodDoc) {
        // Stored definitions are read once, before any default is added, so every check below
        // compares against what was stored when the call began. Defaults appended to lstData
        // during this call are not seen by later checks.
        DocDAO docDAO = DocDAO.getInstance(this);
        // The "E1" and "CAB" keys must match the ones passed to Buscar_CampoBE below. A mismatch
        // would make every default look missing, and all of them would be added.
        ArrayList<Campos> lst = docDAO.getCampos("E1", sCodDoc, "CAB", null);
        Campos cmp_def = new Campos();
        // A default is added only when no stored definition with this name exists for the document
        // and section. A stored one always takes precedence over the built-in default.
        if (Buscar_CampoBE(sCodDoc, "CAB", lst, "MosBtnNuevoApk") == null) {
            // Get_CampoDef may return null when no built-in default exists for the name. That
            // field is then skipped rather than added empty.
            cmp_def = cmp_def.Get_CampoDef(sCodDoc, "CAB", "MosBtnNuevoApk");
            // Nothing here checks whether lstData already holds this field. Calling the method
            // twice on the same list appends each default again.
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
        // The blocks run in a fixed order, and that order is the order in which missing defaults
        // are appended after whatever lstData already held.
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
        // The same list that was passed in is returned, now extended, not a copy. Callers can keep
        // using either reference.
        return lstData;
    }

    /**
     * This method mirrors agregarCamposCab_Def but fills a list of Campos through
     * agregaCampo2Lista instead of DTOItem entries. Both must check the same names in the same
     * order, or the two views of the header fields will differ.
     */
    protected ArrayList<Campos> agregarCamposCabDef(ArrayList<Campos> lstData, String sCodDoc) {
        DocDAO docDAO = DocDAO.getInstance(this);
        // This query and the one in agregarCamposCab_Def run separately, so each call reads the
        // stored definitions as they are at that moment.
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
        // The caller's list is returned after being extended in place.
        return lstData;
    }

    // ─── Campos DET por defecto (E1) ───────────────────────────────────────────

    protected ArrayList<DTOItem> agregarCamposDet_Def(ArrayList<DTOItem> lstData, String sCodDoc) {
        DocDAO docDAO = DocDAO.getInstance(this);
        // Detail definitions are fetched under the same fixed "E1" key as the header ones, with
        // "DET" as the section.
        ArrayList<Campos> lst = docDAO.getCampos("E1", sCodDoc, "DET", null);
        Campos cmp_def = new Campos();
        // As with the header fields, a stored detail definition suppresses the built-in default of
        // the same name.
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
        // This is the detail-level OcuMonApk. It is looked up under "DET", so a header entry with
        // the same name does not count as present here.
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
        // The list passed in is returned, now holding any detail defaults that were missing.
        return lstData;
    }

    /**
     * This method mirrors agregarCamposDet_Def for Campos lists. Adding or removing a detail
     * default means changing both methods, and the header pair as well when the field is shared.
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
        // The same list instance is returned, extended in place.
        return lstData;
    }

}
