package com.dravoza.sidigeerp.gui;

import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.List;

/**
 * Screen for the document's address and detail data, where lstCampos holds the fields configured
 * for the document.
 */
public class PedidosActivityDirDoc4 extends BaseActivity {

    /**
     * One entry per configured field. Each entry links the field definition (name, CAB/DET
     * section, required flag, label, web index) to its edit text or spinner.
     */
    private List<BeanCampoDoc4> lstCampos;

    /**
     * Checks each configured field in lstCampos and stops at the first required one left blank by
     * throwing an Exception whose message names it. The save request at the end starts only when
     * no check throws. lstCampos must be filled before this is called. A null list fails at the
     * loop, and an empty list goes straight to saving.
     */
    private void guardarDocumento() throws Exception {
        // validaciones

        for (BeanCampoDoc4 beanCampo : lstCampos) {

            // A field is matched by both its code and its section, CAB for header or DET for
            // detail, and both are compared case-insensitively. The same code in the other section
            // is not caught by this block. getCampo().getCampo() and getCabDet() are called
            // without a null guard.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                // null2blank makes a missing value count as empty. The check uses length without
                // trimming, so a value of only spaces passes as filled.
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    // The message uses the field's label, or the raw field code when the label is
                    // blank. For example, with no label, code "CANTOT" and web index 4, the
                    // message reads "El campo CANTOT ( 4 ) es requerido."
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("DESART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("IMP001") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("IMP002") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // PREVTA is validated in the detail section here and again in the header section
            // below. Each check applies only to the entry whose section matches.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }

            // campos de cabecera
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODRES") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("DIRANE") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECREA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("NUMREA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("SERREA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // A currency field in the header has no requirement check here, so it never blocks
            // saving.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMON") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS2") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // Spinner-based header fields are validated by the code of the selected item rather
            // than by edited text.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMOV") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                // When nothing is selected the field passes, even if it is marked required. Only a
                // selected item with a blank code is rejected.
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    // The spinner's items must be Maetabdet instances, otherwise this cast throws
                    // ClassCastException before any requirement check.
                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    // The required flag is tested only after a selection exists. An optional field
                    // with a selected blank item is accepted.
                    if (beanCampo.getCampo().isReque()) {
                        // An empty code counts as no real choice, for example a placeholder entry
                        // at the top of the list.
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }
            // Same rule as the movement-type spinner: a selected item with a blank code fails only
            // if the field is required.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("NV01") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }

            // Same spinner rule applies: nothing selected passes, and a selected blank code fails
            // only when the field is required.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("V01") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }

            // Same spinner rule as above.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("V05") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }

            // Same spinner rule as above.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("V06") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }
            // Internal reference fields follow the text rule. They must be non-empty only when
            // flagged as required.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("REFINT") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("REFINT02") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }

            // Date fields are checked only for presence. Their format and order are not checked
            // here.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECENT") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECINI") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }

            // An end date is not compared with the start date. Only an empty value is rejected.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECFIN") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // A comment field counts as filled by any non-empty text, including spaces.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("COMMEM") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // The label is built when the document number is required and empty, but no Exception
            // is thrown in this block, so validation goes on to the next entry.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                }
            }

        }

        // Reached only after every field in lstCampos has passed its check. Any throw above leaves
        // the document unsent.
        new FetchSaveDocumentRest(this).execute();

    }


}
