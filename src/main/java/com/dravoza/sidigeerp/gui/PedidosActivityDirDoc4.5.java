package com.dravoza.sidigeerp.gui;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.services.CamposService;
import com.dravoza.sidigeerp.utils.BOUtil;

/**
 * Builds its form from Campos records, choosing one row layout for each field code and section.
 */
public class PedidosActivityDirDoc4 extends BaseActivity {

    /**
     * Used both as the CamposService argument and as the edit dialog's title prefix, so it must be
     * set before editarCampo runs, because toUpperCase is called on it.
     */
    private String param1;

    /**
     * Returns null when no branch matches, so callers must skip or handle a null row. A known
     * field code in the wrong section also gets null: FECDOC with section DET matches nothing.
     */
    private LinearLayout getTemplate(Campos cam) {
        LinearLayout template = null;

        // Both getCampo and getCabDet must be non-null, because methods are called on them
        // directly. The first matching branch wins, and each branch pins the code to exactly one
        // section, CAB or DET.
        if (cam.getCampo().equalsIgnoreCase("CANTOT") && cam.getCabDet().equalsIgnoreCase("DET")) {
            // A null root with attach false returns the inflated LinearLayout itself. Its XML
            // layout parameters are not applied until the caller adds it to a parent.
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_cantot, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CENCOS") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_cencos, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CENCOS2") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_cencos2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codsubalm, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODART_APK") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codart_apk, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codart, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("COMMEM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_commem2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("DESART") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_desart, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecdoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECENT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecent, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECINI") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecini, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECFIN") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecfin, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecrea, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IMP001") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp001, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IMP002") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp002, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("DIRANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_dirane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODRES") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codres, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_coddoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_numdoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PREVTA") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_prevta, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("REFINT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_refint, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("REFINT02") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_refint02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("SERREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_serrea, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_numrea, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPCAM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_tipcam, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTART") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_totart, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_totdoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPMON") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_xtipmon, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPMOV") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_xtipmov, null, false);
        } else if (cam.getCampo().startsWith("SEPARADOR") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_separador, null, false);
        } else if (cam.getCampo().startsWith("NV01") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_nv01, null, false);
        } else if (cam.getCampo().startsWith("V05") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_v05, null, false);
        } else if (cam.getCampo().startsWith("V06") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_v06_spn, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("LUGENT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_lugent, null, false);
        }

        return template;
    }



    /**
     * Opens the edit form for one field and reports the outcome in an alert.
     */
    private void editarCampo(Campos cam) {
        // This is the same object, not a copy, so edits the form makes to it are visible through
        // cam.
        Campos cmpBE = cam;
        CamposService cmpSer = new CamposService(this, param1);
        // The title is param1 in upper case, then a dash, then the field code. For example, param1
        // "pedido" with field FECDOC gives "PEDIDO - FECDOC".
        cmpSer.showEditForm(cmpBE,
                param1.toUpperCase()
                        + " - "
                        + cmpBE.getCampo(),
                rpta -> {

                    // setForm is called only on success, so after a failed edit the form stays as
                    // it was displayed.
                    if (rpta.isRpta()) {
                        BOUtil.alertView(this, rpta.getEstado(), "Se actualizo el campo con éxito.");
                        setForm();
                    } else {
                        // If the alert with the returned state throws NullPointerException, it is
                        // shown again with the fixed title "Error" and the same message.
                        try {
                            BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(this, "Error", rpta.getMensaje());
                            ex.printStackTrace();
                        }
                    }

                });
    }


}
