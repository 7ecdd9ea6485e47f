package com.dravoza.sidigeerp.gui;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import org.json.JSONException;
import org.json.JSONObject;

public class CamposActivity extends BaseActivity  {
    private CheckBox CAB_BTNREC, CAB_BTNRECALT, CAB_BLOCONTACTOAPK, DET_BLOCONTACTOAPK, CAB_VerPaqApk, CAB_ADJ_FTP_APK, CAB_EDIITETIAPK, CAB_SCANCODARTAPK, CAB_GENDOCPAQ07, CAB_OCUQRART, CAB_OCUQRPAQ, CAB_OCUTOTDOC, CAB_SAVLOCALAPK, CAB_MODOLOCALAPK;
    private CheckBox CAB_SCANPAQSAL, CAB_SCANPAQMUL, CAB_BLOMULPAQ, DET_BLORECETAAPK, DET_BLOPAQUETESAPK, DET_BLOPROMOAPK, DET_BLOTARIFARIOAPK, CAB_BLOANEARTDOCAPK, CAB_BLOCTAARTAPK, CAB_BLOCDOCLOCAPK, CAB_BLOLOCALESAPK, DET_AGREGAR_PAQ, DET_CANMAYSALAPK;
    private CheckBox DET_OCUMONAPK, DET_OCUSTOKAPK, DET_MOSPRECIOAPK, DET_MOSCOSTOAPK, DET_MOSSTOKAPK;
    public String param1;

    // Builds document field settings from the checkboxes and saves them through the web service
    private class PostWSCfgDocTabData extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        private Campos procesarCampo(Campos oCampo, String sCabDet, String sCampo){
            Campos oSiMaeTab = new Campos();
            String sCodDoc="", sCodEmp="E1", sCabDetx, sCampox, sValor="",  sParam1="";
            String sDescri=null, sEtique="";
            boolean bEditar=false,bVisual=false, bVisualWeb=false, bReque=false, bOcultar=false;

            // This sets the company default first; it is overwritten only when an existing record
            // supplies its own company.
            oSiMaeTab.setCodEmp(sCodEmp);
            // With no existing record, a new one is keyed by param1 as document code and company
            // "E1". Otherwise all keys come from oCampo and the sCabDet/sCampo arguments only
            // choose the checkbox.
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
            // The switch uses the sCampo argument, not the stored field name, so a null sCampo
            // throws NullPointerException even when oCampo is given. A name with no case leaves
            // every flag false and sDescri null.
            switch(sCampo) {
                case "ADJ_FTP_APK":
                    // Each case reads its checkbox only when sCabDet names the side that checkbox
                    // belongs to. On the other side the flags stay false, but the description is
                    // still set.
                    if (sCabDet.equalsIgnoreCase("CAB")) {
                        // Editar and Visual always carry the same checkbox state; no case sets
                        // them apart.
                        bEditar = CAB_ADJ_FTP_APK.isChecked();
                        bVisual = CAB_ADJ_FTP_APK.isChecked();
                    }
                    sDescri = "Bloquear carga CONTACTO APK";
                    break;
                case "BLOCONTACTOAPK":
                    // BLOCONTACTOAPK is the only field with a checkbox on both sides, so it is
                    // chosen by CAB versus anything else.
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
                case "BLOCDOCLOCAPK":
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
            oSiMaeTab.setCodDoc(sCodDoc);
            oSiMaeTab.setCabDet(sCabDetx);
            oSiMaeTab.setCampo(sCampox);
            // Label, value and Param1 are always sent empty. VisualWeb, Reque and Ocultar are
            // always false, whatever the stored record held.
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

        private String rpta = "";

        // Método para actualizar en DB
        private void actualizarCampo(Campos oSiMaeTab) {
            // A null record is ignored rather than written.
            if (oSiMaeTab != null) {
                try {
                    DocDAO.getInstance(mContext).insertOrUpdate(oSiMaeTab);
                } catch (SQLException e) {
                    // This is wrapped unchecked, so a local write failure escapes WSGuardarCampo
                    // after the server has already accepted the save.
                    throw new RuntimeException(e);
                }
            }

        }

        // Método para guardar campo en el WS CAB o DET
        private boolean WSGuardarCampo(Campos oSiMaeTab, boolean bExiste) throws JSONException {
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

            // Layout values are sent only for a new field, so an update carries no layout keys at
            // all. Frame is sent as -2 and Height1 as -1; all the other layout values are 0.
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

            // This needs a logged-in session user; the user's code, password and related server
            // all come from it.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            String sUser = siMaeUsu.getCodUsu(), sPwd = siMaeUsu.getPasUsu();


            // The stored password goes through Tools.Desencript with key 89 before it reaches the
            // client. Group "G1" and company "E1" are fixed here, not taken from the record.
            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), sUser, Tools.Desencript(sPwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(this.mContext).getServerDocumentosRest();
            String url = sEndPoint + "/GuardarCampoDoc";

            // bExiste is passed through so the client can choose between creating and updating the
            // field.
            sh.guardarCampoDoc(url, bodyJS.toString(), bExiste);
            // The reply must be a non-null JSON object text; a null reply fails at the print below
            // before parsing.
            String jsonStr = sh.getRpta();

            System.out.println("############## GUARDAR CAMPO ###################");
            System.out.println(bodyJS.toString());
            System.out.println(jsonStr.toString());
            System.out.println(bExiste);
            System.out.println("############## GUARDAR CAMPO ###################");

            try {
                // A reply that is not JSON, or lacks "Estado", ends in JSONException and counts as
                // a failed save.
                JSONObject bodyRpta = new JSONObject(jsonStr);
                String Estado = bodyRpta.getString("Estado");
                // The comparison ignores case, so "ok" and "Ok" also succeed; any other Estado
                // value is a failure.
                if (Estado.equalsIgnoreCase("OK")) {
                    resultado = true;
                } else {
                    resultado = false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                resultado = false;
            }
            // The remote save comes first, so the local table changes only for saves the server
            // accepted.
            if (resultado) {
                actualizarCampo(oSiMaeTab);
            }
            // rpta keeps the raw reply of the last call whether it succeeded or not, so callers
            // can show the server message.
            rpta = jsonStr;
            return resultado;
        }
    }
}
