package com.dravoza.sidigeerp.gui;

import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Campos;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;

public class CamposActivity extends BaseActivity{
    private Campos cabADJ_FTP_APK=null;
    private Campos cabBLOCONTACTOAPK=null;
    private Campos cabBLOCTAARTAPK=null;
    private Campos cabBLOCDOCLOCAPK=null;
    private Campos cabBLOLOCALESAPK=null;
    private Campos cabBLOANEARTDOCAPK=null;
    private Campos cabMODOLOCALAPK=null;
    private Campos cabSAVLOCALAPK=null;
    private Campos cabOCUQRART=null;
    private Campos cabOCUQRPAQ=null;
    private Campos cabOCUTOTDOC=null;
    private Campos detBLOCONTACTOAPK=null;
    private Campos detBLORECETAAPK=null;
    private Campos detBLOPAQUETESAPK=null;
    private Campos detBLOPROMOAPK=null;
    private Campos detBLOTARIFARIOAPK=null;
    private Campos detDET_AGREGAR_PAQ=null;
    private Campos detOCUMONAPK=null;
    private Campos detOCUSTOKAPK=null;
    private Campos detMOSPRECIOAPK=null;
    private Campos deMOSCOSTOAPK=null;
    private Campos detMOSSTOKAPK=null;

    private Campos cabBTNREC = null;
    private Campos cabBTNRECALT = null;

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

    // Sends the document configuration fields one after another through the web service,
    // stopping at the first one that fails.
    private class PostWSCfgDocTabData extends AsyncTask<Void, Void, Void> {

        /**
         * Outcome read after the task finishes: true only when every send in doInBackground went
         * through; each early return leaves it false.
         */
        private boolean isSent = false;
        /**
         * Shared response text: the catch blocks check it for "existe", and it is appended to
         * lstRpta after some sends, so it must hold the latest reply when those lines run.
         */
        private String rpta = "";
        /**
         * Collects responses only for the sends that append rpta; fields sent without an append
         * leave no entry, so its size does not equal the number of fields sent.
         */
        private List<String> lstRpta = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... arg0) {

            // All fields go through procesarCampo before anything is sent, so the send order below
            // is independent of this preparation order. ADJ_FTP_APK is prepared first but sent
            // near the end.
            Campos cab_ADJ_FTP_APK = procesarCampo(cabADJ_FTP_APK, "CAB", "ADJ_FTP_APK");
            Campos cab_BLOCONTACTOAPK = procesarCampo(cabBLOCONTACTOAPK, "CAB", "BLOCONTACTOAPK");
            Campos cab_BLOCTAARTAPK = procesarCampo(cabBLOCTAARTAPK, "CAB", "BLOCTAARTAPK");
            // The "CAB"/"DET" argument and the key string are passed as written; the key is not
            // always the field name (here "BLODOCLOCAPK", and below "DET_ADD_PAQ",
            // "BLOSCANPAQMULAPK", "BTNRECAPK").
            Campos cab_BLOCDOCLOCAPK = procesarCampo(cabBLOCDOCLOCAPK, "CAB", "BLODOCLOCAPK");
            Campos cab_BLOANEARTDOCAPK = procesarCampo(cabBLOCDOCLOCAPK, "CAB", "BLOANEARTDOCAPK");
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

            Campos det_DET_AGREGAR_PAQ = procesarCampo(detDET_AGREGAR_PAQ, "DET", "DET_ADD_PAQ");
            Campos det_OCUMONAPK = procesarCampo(detOCUMONAPK, "DET", "OCUMONAPK");
            Campos det_OCUSTOKAPK = procesarCampo(detOCUSTOKAPK, "DET", "OCUSTOKAPK");
            Campos det_MOSPRECIOAPK = procesarCampo(detMOSPRECIOAPK, "DET", "MOSPRECIOAPK");

            Campos det_MOSCOSTOAPK = procesarCampo(deMOSCOSTOAPK, "DET", "MOSCOSTOAPK");
            Campos det_MOSSTOKAPK = procesarCampo(detMOSSTOKAPK, "DET", "MOSSTOKAPK");

            // BTNREC and BTNRECALT are sent under keys with an "APK" suffix that the field names
            // lack.
            Campos cab_BTNREC = procesarCampo(cabBTNREC, "CAB", "BTNRECAPK");
            Campos cab_BTNRECALT = procesarCampo(cabBTNRECALT, "CAB", "BTNRECALTAPK");

            Campos campoCanSalApk = procesarCampo(oCampo_CAB_SCANPAQSAL, "CAB", "SCANPAQSALAPK");
            Campos campoScanCodArtApk = procesarCampo(oCampo_CAB_SCANCODARTAPK, "CAB", "SCANCODARTAPK");

            Campos campopGenDocPaq07 = procesarCampo(oCampo_CAB_GenDocPaq07, "CAB", "GENDOCPAQ07");
            Campos campopCAB_VerPaqApk = procesarCampo(oCampo_CAB_VerPaqApk, "CAB", "VERPAQAPK");
            Campos campoSCANPAQMUL = procesarCampo(oCampo_CAB_SCANPAQMUL, "CAB", "SCANPAQMULAPK");

            Campos campoBLOMULPAQ = procesarCampo(oCampo_CAB_BLOMULPAQ, "CAB", "BLOSCANPAQMULAPK");
            Campos campoEDIITETIAPK = procesarCampo(oCampo_CAB_EDIITETIAPK, "CAB", "EDIITETIAPK");
            // This is the only prepared field from the oCampo_DET group whose result is sent last.
            Campos campoCANMAYSALAPK = procesarCampo(oCampo_DET_CANMAYSALAPK, "DET", "CANMAYSALAPK");

            // Local result of the latest send. It differs from the field isSent, which is only
            // copied from it at the very end.
            boolean isSend = false;

            // Each block repeats the same pattern: send one field, passing whether its source
            // field was non-null. A JSONException is tolerated only when rpta already mentions
            // "existe"; any other exception, or a false result, ends the task with isSent false.
            try {

                isSend = WSGuardarCampo(cab_BLOCONTACTOAPK, cabBLOCONTACTOAPK != null);

            } catch (JSONException e) {

                // On a tolerated exception isSend is not reassigned, so the check below still sees
                // the value from the previous send. For this first send that value is the initial
                // false, which ends the task even when "existe" is present.
                if (rpta.contains("existe")) {
                    isSent = true;
                } else {
                    isSent = false;
                    return null;
                }
            }

            // A false result stops here, and none of the remaining fields are sent.
            if (!isSend) {
                isSent = false;
                return null;
            } else {
                // The reply is recorded only after a successful send, so lstRpta never holds a
                // reply from a failed step.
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

                // The second argument refers to a different field from the one procesarCampo was
                // given for this key. Keep both in mind when changing either line.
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

                // From here on, most steps do not append to lstRpta; only the steps with an else
                // branch record their reply.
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

            // Step without a blank separator, same pattern: send, tolerate "existe", stop on
            // false.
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


            // The variable is named campoCanSalApk, but it carries the SCANPAQSALAPK key prepared
            // above.
            try {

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

                // This step records its reply again, unlike the steps just before it.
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

                // OCUTOTDOC, OCUQRART and OCUQRPAQ each record their reply after a successful
                // send.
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

                // The flag comes from oCampo_ADJ_FTP_APK, while the prepared value came from
                // cabADJ_FTP_APK.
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

                // The article-code scan field is prepared early but is sent only after the
                // local-mode and ADJ_FTP steps.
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

                // The flag comes from oCampo_DET_AGREGAR_PAQ, while the prepared value came from
                // detDET_AGREGAR_PAQ under the key "DET_ADD_PAQ".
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

            // Reached only when every step passed, so isSent ends up true. This is the single
            // place where a full run sets the overall result.
            isSent = isSend;
            // Appends the last reply once more. After a full run this entry is added even though
            // the final step itself has no else branch.
            lstRpta.add(rpta);


            // Console trace of how many replies were collected and the final outcome. It only runs
            // on the success path, because every failure returns earlier.
            System.out.println("###### TERMINA CON  :::: " + lstRpta.size());
            System.out.println("###### TERMINA CON  :::: " + isSent);

            // The task has no result type; callers read isSent and lstRpta instead of a return
            // value.
            return null;
        }
    }
}
