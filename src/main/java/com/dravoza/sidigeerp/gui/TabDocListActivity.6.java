package com.dravoza.sidigeerp.gui;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanCmpEveCfg;
import com.dravoza.sidigeerp.bean.IntentAbrirOpc;
import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.PaquetesMantra;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Document list screen whose action buttons are rows of a configuration table (Maetabdet). A row's
 * DesAux selects the action, DesAux1 is the button label matched against selectedButton, and
 * DesAux2, Cta01, Cta02 and Param1 carry that action's parameters.
 */
public class TabDocListActivity extends BaseActivity {

    public static String selectedButton;
    public static String selectedEventButton;
    public static String selectedForm;
    static String evento_ticket = "";
    static JSONObject evento_paquete = null;
    private Intent intent;
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;
    public static String scannerDescription = "";
    private ArrayList<Maetabdet> listaBotones;
    private ArrayList<Maetabdet> listaCampos;
    private ArrayList<Integer> listofSelectedIndexes;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private AlertDialog alertAcciones;
    private String opcion;
    private String tablero_validacion;
    private boolean bIMPNET;
    private Boolean  eventActionForm;

    private int version_generacion_evento;


    private int responseCode;
    private String Doc_Org;
    private String ticket;
    private String PARAM_3;
    private String GenEve_Aux;
    private String Campo_GenEve_Aux;
    private String isCAD;
    private boolean UBIPAQ_APK;
    private long mLastBsq;


    // Runs the action configured for the pressed button on the selected rows of the list.
    private void onButtonClick(Button btn) {
        try {
            // From here on, many branches read selectedItems.get(0), so this check is what keeps
            // those reads from failing on an empty selection.
            if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
                // The loop does not stop at the first match. If two active rows share the same
                // label, both actions run.
                for (Maetabdet maeTabItem : listaBotones) {
                    if (maeTabItem.getDesAux1().equals(selectedButton) && maeTabItem.getActivo().equalsIgnoreCase("1")) {
                        // A numeric DesAux is an option code. It opens that option directly,
                        // unless the option's APK command is PROCINTAPK. In that case eval_opcion
                        // is set, this branch is skipped, and the code falls through to the
                        // numeric edit path further down.
                        boolean isNumeric = BOUtil.isNumeric(maeTabItem.getDesAux());
                        boolean eval_opcion = false;
                        if (isNumeric) {
                            Opciones opc = OpcionesDAO.getInstance(this).getOpcionxCodigo(maeTabItem.getDesAux());
                            if (opc != null && opc.getnProOpcAPK().equalsIgnoreCase("PROCINTAPK")) {
                                eval_opcion = true;
                            }
                        }
                        if (isNumeric && !eval_opcion) {

                            Opciones opc = OpcionesDAO.getInstance(this).getOpcionxCodigo(maeTabItem.getDesAux());
                            if (opc == null) {
                                BOUtil.alertView(this, "Verificar", "La opcion " + maeTabItem.getDesAux() + " no ha sido importada, asignar el comandoApk con valor ProcIntApk y dar permisos a la opción.");
                                return;
                            }

                            SiMaeUsu sesionUsuario = UsuarioDAO.getInstance(this).getSesionUsuario();
                            String codAnx = sesionUsuario.getCodRes();
                            List<IntentAbrirOpc> lst_intent = null;

                            // Param1 is a filter template whose [name] placeholders take values
                            // from the first selected row. They are resolved first by column code
                            // and then by column title, so either spelling works. For example,
                            // "CodDoc=[CodDoc]" with a row value FAC becomes "CodDoc=FAC".
                            String sFilCfg = maeTabItem.getParam1().trim();
                            // With an empty template, lst_intent stays null and the option opens
                            // with no FILTRO_CFG extra.
                            if (sFilCfg.length() > 0) {
                                for (Maetabdet campo : listaCampos) {
                                    sFilCfg = sFilCfg.replace("[" + campo.getDesAux() + "]", selectedItems.get(0).get(campo.getDesAux1()));
                                }

                                for (Maetabdet campo : listaCampos) {
                                    sFilCfg = sFilCfg.replace("[" + campo.getDesAux1() + "]", selectedItems.get(0).get(campo.getDesAux1()));
                                }
                                lst_intent = new ArrayList<>();
                                lst_intent.add(new IntentAbrirOpc("FILTRO_CFG", sFilCfg));
                            }

                            abrirOpcion(opc, codAnx, lst_intent);

                        } else if (maeTabItem.getDesAux().toUpperCase().equals("EDITAR_DOCUMENTO")) {
                            alertAcciones.cancel();
                            // This lookup uses the uppercase key CODDOC. The other branches use
                            // CodDoc with a row index, so the two forms of buscarParamDoc are not
                            // interchangeable.
                            String codDoc = BOUtil.buscarParamDoc("CODDOC", this.selectedItems, listaCampos);
                            BOUtil.buscarParamDoc("NUMDOC", this.selectedItems, listaCampos);
                            String numDocOffline = BOUtil.buscarParamDoc("NumDocOffline", this.selectedItems, listaCampos);
                            SiMaeUsu sesionUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
                            setTitle("  " + getString(R.string.Welcome) + ", " + sesionUsu.getNomUsu() + "!");
                            String codAnx = sesionUsu.getCodRes();
                            Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);

                            iTransApkDir.putExtra("OPCION_PARAM1", codDoc);
                            iTransApkDir.putExtra("OPCION_PARAM2", "");
                            iTransApkDir.putExtra("OPCION_PARAM3", "");
                            iTransApkDir.putExtra("CODANE_TASK", codAnx);
                            iTransApkDir.putExtra("TITU_TRANSACCION", "");
                            iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                            iTransApkDir.putExtra("MODE", "EDIT");
                            iTransApkDir.putExtra("VALUE", codDoc + ";");
                            iTransApkDir.putExtra("NUMDOC_FUERA_LINEA", numDocOffline);
                            iTransApkDir.putExtra("EDICION_FUERA_LINEA", true);
                            iTransApkDir.putExtra("PARAM", "");
                            startActivity(iTransApkDir);
                        }

                        else if (maeTabItem.getDesAux().toUpperCase().equals("EDITAR_FOTOS")) {
                            // The thrown message reaches the user through the catch at the bottom
                            // of the method. Only a single row can be edited here.
                            if (selectedItems.size() > 1) {
                                alertAcciones.cancel();
                                throw new Exception("Solo se permite seleccionar un item.");
                            }
                            String codDoc = BOUtil.buscarParamDoc("CODDOC", selectedItems, listaCampos);
                            BOUtil.buscarParamDoc("NUMDOC", selectedItems, listaCampos);
                            String numDocOffline = BOUtil.buscarParamDoc("NumDocOffline", selectedItems, listaCampos);
                            alertAcciones.cancel();
                            Intent mantraIntent = new Intent(this, EdicionAdjuntoFueraLinea.class);
                            mantraIntent.putExtra("CODDOC", codDoc);
                            mantraIntent.putExtra("NUMDOCOFFLINE", numDocOffline);
                            startActivity(mantraIntent);
                        }

                        else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROEMP")
                                || maeTabItem.getDesAux().equalsIgnoreCase("GENPRODES")
                                || maeTabItem.getDesAux().equalsIgnoreCase("GENPRODESGLO")
                                || maeTabItem.getDesAux().equalsIgnoreCase("GENPROGRU")) {

                            // The package processes need an OpcManTraApk entry with a non-blank
                            // DesAux1 in the table named by TabDocFiltrosActivity.param3. Without
                            // it the action stops with an alert.
                            List<Maetabdet> lstCfg = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(TabDocFiltrosActivity.param3, "A", "OpcManTraApk");
                            if (lstCfg != null && lstCfg.size() > 0) {
                                Maetabdet mConfig = lstCfg.get(0);
                                if (BOUtil.null2blank(mConfig.getDesAux1()).length() == 0) {
                                    BOUtil.alertView(this, "Validar", "No se encontro el código de opción en el parametro [ OpcManTraApk ] del maetab  " + TabDocFiltrosActivity.param3);
                                    return;
                                }
                            } else {
                                BOUtil.alertView(this, "Validar", "No se encontro el parametro [ OpcManTraApk ] en el maetab  " + TabDocFiltrosActivity.param3);
                                return;
                            }


                            // Cta01 names a second table that holds this action's own settings. An
                            // empty result means that table was never imported.
                            List<Maetabdet> lstMaeTab = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(maeTabItem.getCta01(), "A");
                            if (lstMaeTab.size() == 0) {
                                BOUtil.alertView(this, "Validar", "El maetab [" + maeTabItem.getCta01() + "]  no tiene información o no ha sido importado.");
                                return;
                            }

                            String codOpc = "";
                            // If several TabFilTraApk rows exist, the last one wins, because the
                            // loop does not break.
                            for (Maetabdet det : lstMaeTab) {
                                if (BOUtil.null2blank(det.getCodIte()).equalsIgnoreCase("TabFilTraApk")) {
                                    codOpc = det.getDesAux().trim();
                                }
                            }

                            PaquetesMantra obj = new PaquetesMantra();
                            List<String> lstIdPaq = new ArrayList<>();
                            // contador keeps the row index in step with the for-each loop, because
                            // buscarParamDoc takes a position. Rows with a blank IdPaq are
                            // skipped.
                            int contador = 0;
                            for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                String idTemp = BOUtil.buscarParamDoc(contador, "IdPaq", this.selectedItems, listaCampos);
                                if (idTemp.length() > 0) {
                                    lstIdPaq.add(idTemp);
                                }
                                contador = contador + 1;
                            }

                            obj.setLstIdPaq(lstIdPaq);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objectSerializable", obj);
                            Intent mantraIntent = new Intent(this, MantraListActivity.class);
                            // GENPROGRU replaces the target screen and passes the first row's
                            // document. NumIte is sent only when exactly one row is selected, and
                            // an empty string otherwise.
                            if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROGRU")) {
                                mantraIntent = new Intent(this, ListaGruposActivity.class);
                                String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                String numdoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                String vNumIte = "";
                                if (this.selectedItems.size() == 1) {
                                    vNumIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                }
                                mantraIntent.putExtra("CODDOC", codDoc);
                                mantraIntent.putExtra("NUMDOC", numdoc);
                                mantraIntent.putExtra("NUMITE", vNumIte);

                            }
                            mantraIntent.putExtras(bundle);
                            mantraIntent.putExtra("LSTPAQUETES", "2");
                            mantraIntent.putExtra("OPCION", "");
                            mantraIntent.putExtra("CODOPC", codOpc);
                            mantraIntent.putExtra("MaeTabCfg", maeTabItem.getCta01());
                            mantraIntent.putExtra("LISTNAME", BOUtil.null2blank(maeTabItem.getDesAux1()));


                            // NUM tells the target screen which process to run: 2 for EMP, 3 for
                            // DES, 5 for DESGLO and 999 for GRU. GENPROGRU also overrides the
                            // LISTNAME set just above.
                            if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROEMP")) {
                                mantraIntent.putExtra("NUM", "2");
                            } else if (maeTabItem.getDesAux().equalsIgnoreCase("GenProDes")) {
                                mantraIntent.putExtra("NUM", "3");
                            } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPRODESGLO")) {
                                mantraIntent.putExtra("NUM", "5");
                                // The single-package rule for DESGLO is checked only after the
                                // intent is built, but before it is started, so nothing is
                                // launched when the rule fails.
                                if (this.selectedItems.size() > 1) {
                                    BOUtil.alertView(this, "Validar", "Solo se permite seleccionar 01 paquete para el proceso de desglose.");
                                    return;
                                }
                            } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROGRU")) {
                                mantraIntent.putExtra("LISTNAME", "Grupo");
                                mantraIntent.putExtra("NUM", "999");
                            }
                            startActivity(mantraIntent);
                            alertAcciones.dismiss();
                        }

                        else if (maeTabItem.getDesAux().toUpperCase().equals("NEWDOC")) {
                            Intent iTransApkDir1 = new Intent(this, PedidosActivityDir.class);

                            iTransApkDir1.putExtra("OPCION_PARAM1", "");
                            iTransApkDir1.putExtra("OPCION_PARAM2", maeTabItem.getDesAux2());
                            iTransApkDir1.putExtra("OPCION_PARAM3", "");
                            iTransApkDir1.putExtra("CODANE_TASK", "");
                            iTransApkDir1.putExtra("TITU_TRANSACCION", maeTabItem.getDesIte());
                            iTransApkDir1.putExtra("NOM_ACTIVITY", "MainActivity");
                            iTransApkDir1.putExtra("MODE", "NEW");
                            iTransApkDir1.putExtra("VALUE", "");
                            iTransApkDir1.putExtra("PARAM", "");
                            startActivity(iTransApkDir1);
                            alertAcciones.cancel();
                        }
                        else if (maeTabItem.getDesAux().toUpperCase().equals("NEWGRUREL")
                                || maeTabItem.getDesAux().toUpperCase().equals("EDIGRUREL")) {
                            // The column titles "Descripción" and "# Packing" must match the
                            // list's headers exactly, including the accent and the symbol.
                            this.openForm(this.selectedItems.get(0).get("Descripción"), this.selectedItems.get(0).get("# Packing"), maeTabItem.getDesAux().toUpperCase(), maeTabItem.getDesAux2(), maeTabItem.getCta01());
                            alertAcciones.dismiss();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("IMPDAT")) {

                            boolean eval_impNet = this.bIMPNET;
                            // Without the IMPNET flag, one or two selected rows are accepted. With
                            // the flag, any selection count passes.
                            if (!eval_impNet && (this.selectedItems.isEmpty() || this.selectedItems.size() > 2)) {
                                BOUtil.alertView(this, "Validar", "Debe seleecionar un Item.");
                                return;
                            }

                            alertAcciones.dismiss();
                            generaImpDatWS impdat = new generaImpDatWS(this, maeTabItem.getDesAux2(), maeTabItem.getCodIte());
                            impdat.execute();
                        } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPDF")) {
                            alertAcciones.dismiss();
                            new generarPDF(this).execute();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("VERPDF")) {
                            descargarArchivo descargar = new descargarArchivo(this, this.selectedItems.get(0).get("IdObj"));
                            descargar.execute();
                            alertAcciones.dismiss();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("CIETURACT")) { // CIETURACT -> Cierre Turno de Usuario
                            alertAcciones.dismiss();
                            if (this.selectedItems.size() > 1) {
                                BOUtil.alertView(this, "Validar", "Solo se permite seleccionar 1 turno para el proceso de Cierre.");
                                return;
                            }
                            // DesAux2 holds the name of the turn column in brackets. For example,
                            // "[IdTur]" becomes "IdTur".
                            String param1 = maeTabItem.getDesAux2().trim().replace("[", "").replace("]", "");
                            String flkCieInt = maeTabItem.getCta01().trim();
                            String idTur = BOUtil.null2blank(this.selectedItems.get(0).get(param1));
                            boolean cierreInterno = flkCieInt.equalsIgnoreCase("1");

                            // If the row has no turn id, the session's current turn is used, but
                            // only when the user is flagged for turn validation.
                            if (idTur.length() == 0) {
                                SiMaeUsu sesionUsuario = UsuarioDAO.getInstance(this).getSesionUsuario();
                                if (sesionUsuario.isFlkValTur()) {
                                    idTur = BOUtil.null2blank(Sesion.getInstance(this).getIdTur());
                                }
                            }

                            if (idTur.length() == 0) {
                                BOUtil.alertView(this, "Validar", "No se encontró el código de Turno [ " + param1 + " ] en el maetab : " + TabDocFiltrosActivity.param3);
                                return;
                            }


                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocListActivity.this);
                            alertDialog.setTitle("Confirmar ");
                            alertDialog.setMessage("¿Desea cerrar el Turno con el codigo [" + idTur + "] ? ");
                            // Effectively final copies are needed because the listener captures
                            // these values.
                            String finalIdTur = idTur;
                            boolean finalCierreInterno = cierreInterno;
                            alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        JSONObject bodyJS = new JSONObject();
                                        bodyJS.put("IdTur", finalIdTur);
                                        bodyJS.put("FlkCieInt", finalCierreInterno);
                                        Cerrar_TurUsuSis_REST RestCerrarTurno = new Cerrar_TurUsuSis_REST(TabDocListActivity.this, bodyJS.toString());
                                        RestCerrarTurno.execute();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            });
                            alertDialog.show();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPEDBAT")) {
                            alertAcciones.dismiss();
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocListActivity.this);
                            alertDialog.setTitle("Confirmar ");
                            alertDialog.setMessage("Desea generar el documento ? ");
                            alertDialog.setPositiveButton("SI   ", (arg0, arg1) -> {
                                ((AlertDialog)arg0).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                if (BOUtil.evalBlockButton())  {
                                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                    sendGenPedBat sendRest = new sendGenPedBat(TabDocListActivity.this, maeTabItem);
                                    sendRest.execute();
                                }
                            });
                            alertDialog.setNegativeButton("NO", (arg0, arg1) ->  arg0.cancel() );
                            alertDialog.show();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("GenDocArt")) {

                            // return ends the whole method, so no later matching button row runs
                            // after GenDocArt. EDITARPAQAPK behaves the same way.
                            this.alertAcciones.cancel();

                            pGenDocArtTask task = new pGenDocArtTask(this, maeTabItem);
                            task.execute();
                            return;
                        } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENTRA")) {
                            if (this.selectedItems.isEmpty()) {
                                BOUtil.alertView(this, "Advertencia", "No ha seleccionado un Item");
                                this.alertAcciones.dismiss();
                                return;
                            }

                            String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                            String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                            BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos));

                            Maetabdet objCampo = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Rec", "A");
                            // Ver_Rec is switched on only when the Ver_Rec row exists and both its
                            // Activo and DesAux read as true.
                            if (objCampo != null && BOUtil.null2Boolean(objCampo.getActivo()) && BOUtil.null2Boolean(objCampo.getDesAux()))  {BOUtil.json_temporal.put("Ver_Rec", "true");  }

                            List<String> lstItems = new ArrayList<>();
                            int contador = 0;
                            boolean hasCodDoc = false;
                            boolean hasNumDoc = false;
                            // The loop collects NumIte from every selected row in order. For
                            // example, rows with items 1, 3 and 4 give "1,3,4". The same loop also
                            // records whether any row carries CodDoc or NumDoc keys.
                            for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                for (Map.Entry<String, String> oP : oItemDoc.entrySet()) {
                                    if (oP.getKey().equals("CodDoc")) {
                                        hasCodDoc = true;
                                    }
                                    if (oP.getKey().equals("NumDoc")) {
                                        hasNumDoc = true;
                                    }
                                }

                                lstItems.add(BOUtil.buscarParamDoc(contador, "NumIte", this.selectedItems, this.listaCampos));
                                contador = contador + 1;

                            }
                            // If no row has a CodDoc or NumDoc key, the value resolved from the
                            // column configuration is written into the first row. This changes the
                            // shared selection that later screens read.
                            if (!hasCodDoc) {
                                this.selectedItems.get(0).put("CodDoc", codDoc);
                            }
                            if (!hasNumDoc) {
                                this.selectedItems.get(0).put("NumDoc", numDoc);
                            }

                            BOUtil.json_temporal.put("CodDoc", codDoc);
                            BOUtil.json_temporal.put("NumDoc", numDoc);
                            BOUtil.json_temporal.put("NumIte", String.join(",", lstItems));

                            agregarConfiguracionAdicional(maeTabItem);
                            intent = new Intent(this, GenerarTransferencia.class);
                            intent.putExtra("CodDoc", codDoc);
                            intent.putExtra("NumDoc", numDoc);
                            intent.putExtra("NumIte", String.join(",", lstItems));
                            this.alertAcciones.dismiss();
                            startActivity(intent);
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("EDITARPAQAPK")) {
                            this.alertAcciones.cancel();
                            String idPaq = BOUtil.buscarParamDoc(0, "IdPaq", this.selectedItems, this.listaCampos);
                            String codSubAlm = BOUtil.buscarParamDoc(0, "CodSubAlm", this.selectedItems, this.listaCampos);
                            if (idPaq.isEmpty()) {
                                BOUtil.alertView(this, "Validar", "No se encontro la columna IdPaq");
                                return;
                            }
                            if (codSubAlm.isEmpty()) {
                                BOUtil.alertView(this, "Validar", "No se encontro la columna CodSubAlm");
                                return;
                            }
                            new WSGetPaqueteRest(this, BOUtil.null2blank(idPaq), BOUtil.null2blank(codSubAlm)).execute();
                            return;
                        }
                        else {
                            // A blank Cta02 falls back to APKFRM06.
                            TabDocListActivity.selectedForm = maeTabItem.getCta02() != null ? maeTabItem.getCta02().trim().toUpperCase() : null;
                            if (BOUtil.null2blank(TabDocListActivity.selectedForm).length() == 0) {
                                TabDocListActivity.selectedForm = "APKFRM06";
                            }

                            boolean newForm = false;
                            if (TabDocListActivity.selectedForm != null) {
                                // A form code may carry a suffix after "|", as in "FRM06|S".
                                String[] partsForm = TabDocListActivity.selectedForm.split("\\|");
                                if (partsForm.length == 2 && partsForm[0].equalsIgnoreCase("FRM06")) {
                                    partsForm[1].equalsIgnoreCase("S");
                                }
                            }

                            if (newForm) {
                                intent = new Intent(this, EventoFrm06Activity.class);
                                selectedEventButton = maeTabItem.getDesAux2();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                IntentHelper.selectedMaetab = maeTabItem;
                                IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                IntentHelper.staticListOfCampos = this.listaCampos;
                                ScannerEventosFragment.anexos.clear();
                                ScannerEventosFragment.anexosString.clear();
                                ScannerEventosFragment.paquetesString.clear();
                                MarcasFragment.saldos.clear();
                                this.alertAcciones.dismiss();
                                startActivity(intent);
                                continue;
                            }

                            // These scanner titles and intents only seed state. The branches below
                            // can still replace intent before it is started.
                            if (TabDocListActivity.selectedForm != null) {
                                if (maeTabItem.getCta02().equalsIgnoreCase("APKFRM03")) {
                                    scannerDescription = "PAQUETES";
                                } else if (maeTabItem.getCta02().equalsIgnoreCase("APKFRM04")) {
                                    scannerDescription = "RESPONSABLES";
                                } else if (maeTabItem.getCta02().equalsIgnoreCase("FRMCONTACTOS")) {
                                    intent = new Intent(this, GenerarEventoContactoActivity.class);
                                }
                               else if (maeTabItem.getCta02().equalsIgnoreCase("FRM-RESERVA")) {
                                    intent = new Intent(this, EventoReservaActivity.class);
                                }
                            }
                            // ACTGRUREL needs exactly one selected row. Any other count does
                            // nothing.
                            if (maeTabItem.getDesAux().toUpperCase().equals("ACTGRUREL")) {
                                if (this.selectedItems.size() == 1) {
                                    activarpackinglist activar = null;
                                    JSONObject cabpaq = null;
                                    try {
                                        cabpaq = new JSONObject();
                                        cabpaq.put("CodPac", BOUtil.null2blank(this.selectedItems.get(0).get("# Packing")));
                                        cabpaq.put("Descripcion", BOUtil.null2blank(this.selectedItems.get(0).get("Descripción")));
                                        cabpaq.put("Editar", true);
                                        cabpaq.put("UpdSolCab", true);
                                        cabpaq.put("FlkAct", true);
                                        JSONArray listGrupos = new JSONArray();
                                        cabpaq.put("lstDocRelPaq", listGrupos);
                                        activar = new activarpackinglist(this, cabpaq.toString());
                                        activar.execute();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            else if (maeTabItem.getDesAux().equals("EDIDOCAPK")) { // EDIDOCAPK
                                if (this.selectedItems.size() == 1) {
                                    String codDoc = this.selectedItems.get(0).get("CodDoc");
                                    String numDoc = this.selectedItems.get(0).get("NumDoc");
                                    FetchRest fetchRest = new FetchRest(this, codDoc, numDoc, maeTabItem.getParam1());
                                    fetchRest.execute();
                                }
                            } else if (maeTabItem.getDesAux().toUpperCase().equals("DOCGENPDF")) {
                                // The QR dialog is built around a shared layout in which the
                                // accept button is hidden, so only Cerrar closes it.
                                if (this.selectedItems.size() == 1) {
                                    this.alertAcciones.dismiss();
                                    String document = selectedItems.get(0).get("CodDoc");
                                    String Link = selectedItems.get(0).get("NumDoc");
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                                            .setTitle(document + "-" + Link);
                                    FrameLayout frameView = new FrameLayout(this);
                                    dialog.setView(frameView);

                                    dialog.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    alertDialog = dialog.create();
                                    LayoutInflater inflater = alertDialog.getLayoutInflater();
                                    View dialoglayout = inflater.inflate(R.layout.activity_confirmacion_vexi, frameView);
                                    ImageView imgView = (ImageView) dialoglayout.findViewById(R.id.qr);
                                    TextView txtView1 = (TextView) dialoglayout.findViewById(R.id.txt_usuario);
                                    TextView txtView2 = (TextView) dialoglayout.findViewById(R.id.txt_nmb_documento);
                                    TextView txtView3 = (TextView) dialoglayout.findViewById(R.id.txt_nro_documento);
                                    Button aceptar = (Button) dialoglayout.findViewById(R.id.btn_aceptar);
                                    aceptar.setVisibility(View.GONE);
                                    SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
                                    txtView1.setText(usuario.getNomUsu());
                                    txtView3.setText(document + "-" + Link);
                                    FetchRestQR task = new FetchRestQR(this, document, Link, imgView);
                                    task.execute();
                                    alertDialog.show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Solo se puede seleccionar un item.", Toast.LENGTH_LONG).show();
                                }
                            }
                            else if (BOUtil.isNumber(BOUtil.null2blank(maeTabItem.getDesAux()))) {
                                String sCodDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                String sNumDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                List<String> lstNumIte = new ArrayList<>();
                                if (this.selectedItems != null) {
                                    int contadorIte = 0;
                                    for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                        String numItemp = BOUtil.null2blank(BOUtil.buscarParamDoc(contadorIte, "NumIte", this.selectedItems, this.listaCampos));
                                        if (numItemp.length() > 0) {
                                            lstNumIte.add(numItemp);
                                        }
                                        contadorIte = contadorIte + 1;
                                    }
                                }

                                String numIte = "";
                                if (lstNumIte.size() > 0) {
                                    numIte = TextUtils.join(",", lstNumIte);
                                }
                                Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
                                iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
                                iTransApkDir.putExtra("OPCION_PARAM2", "");
                                iTransApkDir.putExtra("OPCION_PARAM3", "");
                                iTransApkDir.putExtra("CODANE_TASK", BOUtil.buscarParamDoc(0, "CodAne", this.selectedItems, this.listaCampos));
                                iTransApkDir.putExtra("TITU_TRANSACCION", "");
                                iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                                iTransApkDir.putExtra("MODE", "EDIT");
                                iTransApkDir.putExtra("NUMITE_SEL", numIte);
                                iTransApkDir.putExtra("VALUE", sCodDoc + ";" + sNumDoc );
                                iTransApkDir.putExtra("OPC_INTERNA", maeTabItem.getDesAux());
                                iTransApkDir.putExtra("VALIDAR_NUMDOC", "S");
                                iTransApkDir.putExtra("NUMDOC_FL", "");
                                // The EdicionDoc global setting supplies PARAM. When it is
                                // missing, an empty PARAM is sent.
                                Maetabdet oParam = MaetabdetDAO.getInstance(this).getCfgGlobal("EdicionDoc");

                                if (oParam  != null) {
                                    iTransApkDir.putExtra("PARAM", oParam.getParam1());
                                } else {
                                    iTransApkDir.putExtra("PARAM", "");
                                }
                                this.alertAcciones.dismiss();
                                startActivity(iTransApkDir);
                            }
                            else if (maeTabItem.getDesAux().equalsIgnoreCase("GenDocCdn")) {
                                alertAcciones.dismiss();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                                alertDialog.setTitle("Confirmar ");
                                alertDialog.setMessage("Desea ejecutar el proceso " + maeTabItem.getDesAux1() + " ? ");
                                alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        pGenDocCdn rest = new pGenDocCdn(TabDocListActivity.this, maeTabItem);
                                        rest.execute();
                                    }
                                });
                                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                    }
                                });
                                alertDialog.show();
                            }
                            else {
                                if (TabDocListActivity.selectedForm.equalsIgnoreCase("FRM09")) {
                                    IntentHelper.selectedMaetab = maeTabItem;
                                    IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                    IntentHelper.staticListOfCampos = this.listaCampos;
                                    ScannerEventosFragment.anexos.clear();
                                    ScannerEventosFragment.anexosString.clear();
                                    ScannerEventosFragment.paquetesString.clear();
                                    MarcasFragment.saldos.clear();
                                    String sCodDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                    String sNumDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                    BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                    intent = new Intent(this, Frm09Activity.class);
                                    intent.putExtra("CodDoc", sCodDoc);
                                    intent.putExtra("NumDoc", sNumDoc);
                                    intent.putExtra("xTipEve", maeTabItem.getDesAux2());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    // json_temporal is replaced here, so values written to it
                                    // before this point are dropped for event forms. This includes
                                    // any values left from an earlier action in the same loop.
                                    BOUtil.json_temporal = new HashMap<>();
                                    intent = new Intent(this, GenerarEventoActivity.class);
                                    BOUtil.json_temporal.put("Ver_Rec", "false");

                                    // Form-specific screens are tried in order. The offline path
                                    // for responseCode 500 is only reached when the form matches
                                    // none of the earlier ones.
                                    if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.APKFRCAMSERIEPAQ))) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, EventoCambiaSeriePaqActivity.class);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRM_CAMUBIPAQ))) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, EventoCambiaUbiPaqActivity.class);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase("FRM-RESERVA")) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        String fecha = BOUtil.buscarParamDoc(0, "FecDoc", this.selectedItems, this.listaCampos);
                                        String canTot = BOUtil.buscarParamDoc(0, "CanTot", this.selectedItems, this.listaCampos);
                                        MovCab movCab = new MovCab();
                                        MovDet movDet = new MovDet();
                                        movCab.setCodDoc(codDoc);
                                        movCab.setNumDoc(numDoc);
                                        movDet.setCodDoc(codDoc);
                                        movDet.setNumDoc(numDoc);
                                        movDet.setNumIte(BOUtil.null2blank2Int(numIte));
                                        movDet.setCanTot(BOUtil.null2Double(canTot));
                                        PaquetesFragment.item = movDet;
                                        PaquetesFragment.movCab = movCab;
                                        IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                        IntentHelper.staticListOfSelectedItems.get(0).put("__INFO_DOCUMENTO__", codDoc + "-" + numDoc + " - " + fecha);
                                        intent = new Intent(this, EventoReservaActivity.class);

                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMCONTACTOS))) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        String codAne = BOUtil.buscarParamDoc(0, "CodAne", this.selectedItems, this.listaCampos);
                                        String nomAne = BOUtil.buscarParamDoc(0, "NomAne", this.selectedItems, this.listaCampos);
                                        String canTot = BOUtil.buscarParamDoc(0, "CanTot", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, GenerarEventoContactoActivity.class);
                                        intent.putExtra("CodAne", codAne);
                                        intent.putExtra("NomAne", nomAne);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                        intent.putExtra("CanTot", canTot);
                                    } else if (responseCode == 500) {
                                        String codDoc = BOUtil.buscarParamDoc("CODDOC", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc("NUMDOC", this.selectedItems, this.listaCampos);
                                        String numDocOffline = BOUtil.buscarParamDoc("NumDocOffline", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, GenerarEventoFueraLineaActivity.class);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", "");
                                        BOUtil.json_temporal.put("xTipEve", maeTabItem.getDesAux2());
                                        BOUtil.json_temporal.put("CodDoc", codDoc);
                                        BOUtil.json_temporal.put("NumDoc", numDoc);
                                        BOUtil.json_temporal.put("NumIte", "");
                                        BOUtil.json_temporal.put("EventoFTP", "S");
                                        BOUtil.json_temporal.put("VALIDAR_NUMDOC", "N");
                                        BOUtil.json_temporal.put("NUMDOC_FL", numDocOffline);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMAPKFL))
                                            || TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMPAQAPK))) {
                                        // FRMPAQAPK opens the package event screen and also sends
                                        // every selected item as NumIteSel. FRMAPKFL opens the
                                        // offline event screen with only the first item.
                                        boolean bFrmPaqApk = !TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMAPKFL));
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos));
                                        Maetabdet objCampo = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Rec", "A");
                                        if (objCampo != null && BOUtil.null2Boolean(objCampo.getActivo()) && BOUtil.null2Boolean(objCampo.getDesAux())) {
                                            BOUtil.json_temporal.put("Ver_Rec", "true");
                                        }
                                        boolean hasCodDoc = false;
                                        boolean hasNumDoc = false;
                                        for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                            for (Map.Entry<String, String> oP : oItemDoc.entrySet()) {
                                                if (oP.getKey().equals("CodDoc")) {
                                                    hasCodDoc = true;
                                                }
                                                if (oP.getKey().equals("NumDoc")) {
                                                    hasNumDoc = true;
                                                }
                                            }
                                        }
                                        if (!hasCodDoc) {
                                            this.selectedItems.get(0).put("CodDoc", codDoc);
                                        }
                                        if (!hasNumDoc) {
                                            this.selectedItems.get(0).put("NumDoc", numDoc);
                                        }
                                        BOUtil.json_temporal.put("xTipEve", maeTabItem.getDesAux2());
                                        BOUtil.json_temporal.put("CodDoc", codDoc);
                                        BOUtil.json_temporal.put("NumDoc", numDoc);
                                        BOUtil.json_temporal.put("NumIte", numIte);
                                        if (bFrmPaqApk) {
                                            intent = new Intent(this, GenerarEventoPaqActivity.class);
                                        } else {
                                            intent = new Intent(this, GenerarEventoFueraLineaActivity.class);
                                        }
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                        if (bFrmPaqApk) {
                                            List<String> lstNumIteSel = new ArrayList<>();
                                            int contador = 0;
                                            for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                                String numItemp = BOUtil.null2blank(BOUtil.buscarParamDoc(contador, "NumIte", this.selectedItems, this.listaCampos));
                                                if (numItemp.length() > 0) {
                                                    lstNumIteSel.add(numItemp);
                                                }
                                                contador = contador + 1;
                                            }
                                            intent.putExtra("NumIteSel", TextUtils.join(",", lstNumIteSel));
                                        }
                                    }

                                    // Version 2 overrides whichever intent was chosen above and
                                    // clears the CodDoc and NumDoc keys in json_temporal.
                                    if (version_generacion_evento == 2) {
                                        BOUtil.json_temporal.put("xTipEve", maeTabItem.getDesAux2());
                                        intent = new Intent(this, GenerarEventoActivityV2.class);
                                        ScannerEventosFragmentV2.anexos = new ArrayList<>();
                                        ScannerEventosFragmentV2.anexosString = new ArrayList<>();
                                        ScannerEventosFragmentV2.paquetesString = new ArrayList<>();
                                        ScannerEventosFragmentV2.paquetesStringPantalla = new ArrayList<>();
                                        String eval_estado_paquete = BOUtil.null2blank(this.selectedItems.get(0).get("Activo"));
                                        String estado_paquete = "INACTIVO";
                                        // Only the exact text "1" in the Activo column counts as
                                        // an active package.
                                        if (eval_estado_paquete.equals("1")) {
                                            estado_paquete = "ACTIVO";
                                        }

                                        BOUtil.json_temporal.put("CodOpc", tablero_validacion + "");
                                        BOUtil.json_temporal.put("NroPacking", selectedItems.get(0).get("# Packing") + "");
                                        BOUtil.json_temporal.put("CodDoc", "");
                                        BOUtil.json_temporal.put("NumDoc", "");
                                        BOUtil.json_temporal.put("EstadoPaquete", estado_paquete);
                                    }

                                    String[] parts;
                                    // DesAux2 is an event type, optionally followed by
                                    // "|[column]". In that case the event type is read from that
                                    // column of the first row instead.
                                    parts = maeTabItem.getDesAux2().split("\\|");
                                    selectedEventButton = maeTabItem.getDesAux2();

                                    // A field-by-field copy, so the settings handed to the next
                                    // screen do not alias the configuration row, which may be
                                    // changed just below.
                                    IntentHelper.selectedMaetab = new Maetabdet();
                                    IntentHelper.selectedMaetab.setCodTab(maeTabItem.getCodTab());
                                    IntentHelper.selectedMaetab.setCodFil(maeTabItem.getCodFil());
                                    IntentHelper.selectedMaetab.setCodIte(maeTabItem.getCodIte());
                                    IntentHelper.selectedMaetab.setDesIte(maeTabItem.getDesIte());
                                    IntentHelper.selectedMaetab.setDesAux(maeTabItem.getDesAux());
                                    IntentHelper.selectedMaetab.setDesAux1(maeTabItem.getDesAux1());
                                    IntentHelper.selectedMaetab.setDesAux2(maeTabItem.getDesAux2());
                                    IntentHelper.selectedMaetab.setNumEntDe(maeTabItem.getNumEntDe());
                                    IntentHelper.selectedMaetab.setNumEntHa(maeTabItem.getNumEntHa());
                                    IntentHelper.selectedMaetab.setParam1(maeTabItem.getParam1());
                                    IntentHelper.selectedMaetab.setParam2(maeTabItem.getParam2());
                                    IntentHelper.selectedMaetab.setParam3(maeTabItem.getParam3());
                                    IntentHelper.selectedMaetab.setCta01(maeTabItem.getCta01());
                                    IntentHelper.selectedMaetab.setCta02(maeTabItem.getCta02());
                                    IntentHelper.selectedMaetab.setFilOpc01(maeTabItem.getFilOpc01());
                                    IntentHelper.selectedMaetab.setFiltro(maeTabItem.getFiltro());
                                    IntentHelper.selectedMaetab.setActivo(maeTabItem.getActivo());
                                    IntentHelper.selectedMaetab.setTipEve(maeTabItem.getTipEve());

                                    // The second part of DesAux2 names the column that holds the event type
                                    if (parts.length > 1) {
                                        String colTipEve = parts[1].replace("[", "").replace("]", "");
                                        String xTipEve = BOUtil.null2blank(this.selectedItems.get(0).get(colTipEve));
                                        if (xTipEve.length() == 0) {
                                            BOUtil.alertView(this, "Validar", "No se encontró la columna [ " + colTipEve + " ] para el evento.");
                                            return;
                                        } else {
                                            selectedEventButton = xTipEve;
                                            IntentHelper.selectedMaetab.setDesAux2(xTipEve);
                                        }
                                    }
                                    // Indices 1 to 9 are the only ones filled. Index 0 and the
                                    // slots above 9 stay null.
                                    String[] arrInd = new String[15];
                                    String[] arrNum = new String[15];
                                    int iCnt = 0;
                                    int iPst = 0;
                                    BeanCmpEveCfg oCmpEveValDef = new BeanCmpEveCfg();
                                    // Param1 is split on "|". Section 1 lists the Ind and Num
                                    // columns, and section 4 lists default dates as
                                    // destination=source pairs. The other sections are ignored
                                    // here.
                                    parts = maeTabItem.getParam1().split("\\|");
                                    if (parts.length > 1) {
                                        for (iCnt = 0; iCnt <= parts.length - 1; iCnt++) {

                                            if (iCnt == 1) {
                                                if (BOUtil.null2blank(parts[iCnt]).length() > 0) {
                                                    // Looks up the titles for Ind1..Ind9 and Num1..Num9
                                                    // in section 1 and copies the first row's values
                                                    // into the event defaults.
                                                    for (iPst = 1; iPst < 10; iPst++) {
                                                        if ((BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("IND")) || (BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("NUM"))) {
                                                            String sTitulo = BuscarTitulo((parts[iCnt]), "Ind" + iPst);
                                                            arrInd[iPst] = BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo));
                                                            oCmpEveValDef.SetIndX(iPst, BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo)));
                                                            sTitulo = BuscarTitulo((parts[iCnt]), "Num" + iPst);
                                                            arrNum[iPst] = BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo));
                                                            oCmpEveValDef.SetNumX(iPst, BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo)));
                                                        }
                                                    }
                                                }
                                            } else if (iCnt == 4) { // default dates: destination=source column pairs
                                                // With a comma, section 4 holds several pairs, for
                                                // example "[FecIni]=[FecDoc],[FecFin]=[FecEnt]".
                                                // Without a comma, only a single FECINIPRO or
                                                // FECFINPRO pair is handled.
                                                if (BOUtil.null2blank(parts[iCnt]).toUpperCase().contains(",")) {

                                                    String[] arrFecPar = BOUtil.null2blank(parts[iCnt]).split(",");
                                                    for (String sFecPar : arrFecPar) {
                                                        if (BOUtil.null2blank(sFecPar).length() > 0) {
                                                            String[] partsElem = sFecPar.split("=");
                                                            if (partsElem.length == 2) {
                                                                String sCampoDestino = partsElem[0].replaceAll("\\[", "").replaceAll("\\]", "");
                                                                String sCampoOrigen = partsElem[1].replaceAll("\\[", "").replaceAll("\\]", "");
                                                                String dDatTab = BOUtil.null2blank(this.selectedItems.get(0).get(sCampoOrigen));
                                                                if (dDatTab.length() > 0) {
                                                                    // A value with no space is taken as a date alone and
                                                                    // gets a "00:00:00 AM" suffix.
                                                                    if (dDatTab.split(" ").length == 1) {
                                                                        dDatTab = dDatTab.split(" ")[0] + " 00:00:00 AM";
                                                                        oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), dDatTab);

                                                                    } else {
                                                                        // A 24-hour timestamp is rewritten in 12-hour form.
                                                                        // For example, "13:05:00" becomes "01:05:00 PM". If
                                                                        // parsing fails, the current time is used.
                                                                        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                                                                        SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                        Date date = null;
                                                                        try {
                                                                            date = fmt.parse(dDatTab);
                                                                        } catch (ParseException e) {
                                                                            date = new Date();
                                                                            e.printStackTrace();
                                                                        }


                                                                        Calendar cc = new GregorianCalendar();
                                                                        cc.setTime(date);

                                                                        oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));

                                                                    }
                                                                } else {
                                                                    // An empty source column defaults the field to the
                                                                    // current time.
                                                                    SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                    Calendar cc = new GregorianCalendar();
                                                                    oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));
                                                                }
                                                            }


                                                        }
                                                    }
                                                } else {
                                                    if (BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("FECINIPRO")
                                                            || BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("FECFINPRO")) {
                                                        String[] partsElem = parts[iCnt].split("=");
                                                        if (partsElem.length == 2) {
                                                            String sCampoDestino = partsElem[0].replaceAll("\\[", "").replaceAll("\\]", "");
                                                            String sCampoOrigen = partsElem[1].replaceAll("\\[", "").replaceAll("\\]", "");
                                                            String dDatTab = BOUtil.null2blank(this.selectedItems.get(0).get(sCampoOrigen));
                                                            if (dDatTab.length() > 0) {
                                                                if (dDatTab.split(" ").length == 1) {
                                                                    dDatTab = dDatTab.split(" ")[0] + " 00:00:00 AM";
                                                                    oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), dDatTab);

                                                                } else {
                                                                    SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                                                                    SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                    Date date = null;
                                                                    try {
                                                                        date = fmt.parse(dDatTab);
                                                                    } catch (ParseException e) {
                                                                        date = new Date();
                                                                        e.printStackTrace();
                                                                    }


                                                                    Calendar cc = new GregorianCalendar();
                                                                    cc.setTime(date);

                                                                    oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));

                                                                }
                                                            } else {
                                                                SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                Calendar cc = new GregorianCalendar();
                                                                oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        intent.putExtra("CmpEveValDef", oCmpEveValDef);

                                    }

                                    // A suffixed FRM06 code is normalised to APKFRM06 for the
                                    // screens opened next.
                                    if (TabDocListActivity.selectedForm.split("\\|")[0].equalsIgnoreCase("FRM06"))
                                        selectedForm = "APKFRM06";

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                    IntentHelper.staticListOfCampos = this.listaCampos;
                                    ScannerEventosFragment.anexos.clear();
                                    ScannerEventosFragment.anexosString.clear();
                                    ScannerEventosFragment.paquetesString.clear();
                                    MarcasFragment.saldos.clear();
                                    // Resets the event screen's display flags so that settings
                                    // from a previous run do not carry over.
                                    BOUtil.json_temporal.put("OcuCab", "N");
                                    BOUtil.json_temporal.put("OcuTabCon", "N");
                                    BOUtil.json_temporal.put("TabPaq", "N");
                                    BOUtil.json_temporal.put("AutoSelPaq", "N");
                                    BOUtil.json_temporal.put("TabFrmPaqApk", "1");
                                    BOUtil.json_temporal.put("TipDocMov", "");
                                    BOUtil.json_temporal.put("TipDocMov_default", "");
                                    BOUtil.json_temporal.put("FEC_DOC_ACT", "");
                                    BOUtil.json_temporal.put("FEC_DOC_MAY", "");
                                    BOUtil.json_temporal.put("FEC_DOC_HOY", "");
                                    BOUtil.json_temporal.put("EventoFTP", "");

                                    agregarConfiguracionAdicional(maeTabItem);

                                    // Clears the package screen's static filters left from an
                                    // earlier use.
                                    GenerarEventoPaqActivity.FIL_ACTIVO_APK = null;
                                    GenerarEventoPaqActivity.FIL_DOCGEN_APK = null;
                                    GenerarEventoPaqActivity.FIL_ESTADO_APK = null;
                                    if (UBIPAQ_APK) {
                                        BOUtil.json_temporal.put("UBIPAQ_APK", "S");
                                    }

                                    String rs = BOUtil.null2blank(BOUtil.buscarParamDoc("CanTot", this.selectedItems, IntentHelper.staticListOfCampos));
                                    if (!rs.isEmpty()) {
                                        BOUtil.json_temporal.put("CanTot", BOUtil.null2blank(rs));
                                    }

                                    String rsCodAne = BOUtil.null2blank(BOUtil.buscarParamDoc("CodAne", this.selectedItems, IntentHelper.staticListOfCampos));
                                    if (!rsCodAne.isEmpty()) {
                                        BOUtil.json_temporal.put("CodAne", BOUtil.null2blank(rsCodAne));
                                    }
                                    String rsNomAne = BOUtil.null2blank((BOUtil.buscarParamDoc("NomAne", this.selectedItems, IntentHelper.staticListOfCampos)));
                                    if (!rsNomAne.isEmpty()) {
                                        BOUtil.json_temporal.put("NomAne", BOUtil.null2blank(rsNomAne));
                                    }
                                    String rsCodSubAlm = BOUtil.null2blank((BOUtil.buscarParamDoc("CodSubAlm", this.selectedItems, IntentHelper.staticListOfCampos)));
                                    if (!rsCodSubAlm.isEmpty()) {
                                        BOUtil.json_temporal.put("CodSubAlm", BOUtil.null2blank(rsCodSubAlm));
                                    }
                                    String rsCodArt = BOUtil.null2blank((BOUtil.buscarParamDoc("CodArt", this.selectedItems, IntentHelper.staticListOfCampos)));
                                    if (!rsCodArt.isEmpty()) {
                                        BOUtil.json_temporal.put("CodArt", BOUtil.null2blank(rsCodArt));
                                    }

                                    BOUtil.json_temporal.put("GenEve_Aux", BOUtil.null2blank(GenEve_Aux));
                                    BOUtil.json_temporal.put("Campo_GenEve_Aux", BOUtil.null2blank(Campo_GenEve_Aux));
                                    BOUtil.json_temporal.put("isCAD", BOUtil.null2blank(isCAD));


                                    String rsCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc("CodDoc", this.selectedItems, IntentHelper.staticListOfCampos));
                                    String rsNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc("NumDoc", this.selectedItems, IntentHelper.staticListOfCampos));
                                    String rsNumIte = BOUtil.null2blank(BOUtil.buscarParamDoc("NumIte", this.selectedItems, IntentHelper.staticListOfCampos));
                                    if (rsNumIte.length() == 0) {
                                        BOUtil.json_temporal.put("titulo_form", rsCodDoc + " - " + rsNumDoc + " [ " + selectedEventButton + " - " + selectedButton + " ]");

                                    } else {
                                        BOUtil.json_temporal.put("titulo_form", rsCodDoc + " - " + rsNumDoc + " : " + rsNumIte + " [ " + selectedEventButton + " - " + selectedButton + " ]");

                                    }


                                    // FilOpc01 has the form "x;VERBOTDOC". Only exactly two parts
                                    // with VERBOTDOC as the second turn the document buttons on.
                                    parts = maeTabItem.getFilOpc01().split(";");
                                    if (parts.length == 2) {
                                        String sFilOpc01 = parts[1];
                                        if (sFilOpc01.equalsIgnoreCase("VERBOTDOC")) {
                                            BOUtil.json_temporal.put("VERBOTDOC", "1");
                                        } else {
                                            BOUtil.json_temporal.put("VERBOTDOC", "");
                                        }
                                    } else {
                                        BOUtil.json_temporal.put("VERBOTDOC", "");
                                    }


                                    String colTkt=null;
                                    Opciones opcion1 = OpcionesDAO.getInstance(this).getOpcionxCodigo(TabDocFiltrosActivity.codOpc);
                                    if (opcion1 != null) {
                                        // A ticket search takes its column from BusTktApk. A
                                        // package search takes it from BusIdApk, and when both are
                                        // set, the package column wins.
                                        if(evento_ticket.length()>0){
                                            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(opcion1.getParam3(), "A", "BusTktApk");
                                            if (lstItem != null && lstItem.size() > 0) {
                                                colTkt = lstItem.get(0).getDesAux();
                                            }
                                        }
                                        if(evento_paquete != null){

                                            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(opcion1.getParam3(), "A", "BusIdApk");
                                            if (lstItem != null && lstItem.size() > 0) {
                                                colTkt = lstItem.get(0).getDesAux();
                                            }
                                        }
                                    }

                                    if(colTkt != null && !colTkt.isEmpty()){
                                        ticket = "";
                                        // The ticket is taken from the last selected row that has
                                        // the column. The column name is matched without regard to
                                        // case.
                                        for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                            for (Map.Entry<String, String> oP : oItemDoc.entrySet()) {
                                                if (oP.getKey().equalsIgnoreCase(colTkt)) {
                                                    ticket=oP.getValue();
                                                }
                                            }
                                        }
                                    }

                                    ScannerEventosFragment.anexos = new ArrayList<>();
                                    ScannerEventosFragment.anexosString = new ArrayList<>();
                                    ScannerEventosFragment.paquetesString = new ArrayList<>();
                                    ScannerEventosFragment.paquetesStringPantalla = new ArrayList<>();
                                }
                                this.alertAcciones.dismiss();
                                startActivity(intent);
                            }
                        }
                    }

                }
            }
            else{
                // With no selection and the IMPNET flag, the import runs for the first active
                // matching button only.
                if ( bIMPNET ) {
                    List<Maetabdet> lst = listaBotones.stream()
                            .filter(mtab -> mtab.getDesAux1().equalsIgnoreCase(selectedButton)
                                    && mtab.getActivo().equalsIgnoreCase("1"))
                            .collect(Collectors.toList());
                    if ( lst.size()> 0 ) {
                        alertAcciones.dismiss();
                        Maetabdet obj = lst.get(0);
                        generaImpDatWS impdat = new generaImpDatWS(this, obj.getDesAux2(), obj.getCodIte());
                        impdat.execute();

                    } else {
                        BOUtil.alertView(this, "Advertencia", "No ha seleccionado ningun item.");
                    }

                } else {
                    // Form-action screens allow only NEWGRUREL without a selection. It opens an
                    // empty form.
                    if ( eventActionForm) {
                        for (Maetabdet mBotones : listaBotones) {
                            if (mBotones.getDesAux1().equals(selectedButton)
                                    && mBotones.getDesAux().toUpperCase().equals("NEWGRUREL")) {
                                this.openForm("", "", mBotones.getDesAux().toUpperCase(), mBotones.getDesAux2(), mBotones.getCta01());
                                alertAcciones.dismiss();
                            }
                        }
                    } else {
                        boolean ejecutar = false;
                        for (Maetabdet maeTabItem : listaBotones) {
                            if (!maeTabItem.getDesAux1().equals(selectedButton)) {
                                continue;
                            }
                            // Rows that are not NEWDOC are handled here only when numeric, and
                            // then open as an option without a filter. Every other row is skipped.
                            if (!maeTabItem.getDesAux().toUpperCase().equals("NEWDOC")) {
                                if (BOUtil.isNumeric(maeTabItem.getDesAux())) {
                                    ejecutar = true;
                                    Opciones opcion1 = OpcionesDAO.getInstance(this).getOpcionxCodigo(maeTabItem.getDesAux());
                                    if (opcion1 == null) {
                                        BOUtil.alertView(this, "Verificar", "La opcion " + maeTabItem.getDesAux() + " no ha sido importada, asignar el comandoApk con valor ProcIntApk y dar permisos a la opción.");
                                        return;
                                    }
                                    SiMaeUsu sesionUsuario1 = UsuarioDAO.getInstance(this).getSesionUsuario();
                                    String codAnx1 = sesionUsuario1.getCodRes();
                                    abrirOpcion(opcion1, codAnx1, null);
                                }
                                continue;
                            }

                            // When responseCode is 500, a new document is only allowed once every
                            // offline document of Doc_Org carries each event listed in
                            // ValEveFl.Param1, which is separated by ";".
                            if (responseCode == 500) {
                                String DB = Sesion.getInstance(this).getDB();
                                MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
                                Maetabdet mValEveFl = maeTab.getMaetabCodIte(PARAM_3, "ValEveFl");
                                if (mValEveFl != null && BOUtil.null2blank(mValEveFl.getParam1()).length() > 0) {
                                    String[] arrValEveFl = BOUtil.null2blank(mValEveFl.getParam1()).split(";");
                                    DocumentoJson docJson = new DocumentoJson(this, DB);
                                    List<String> lstDocUsu = docJson.getAll(Doc_Org, true);
                                    boolean validarEventoOk = true;
                                    int nroArtEvento = 0;
                                    // nroArtEvento counts only the non-blank entries. A list made
                                    // only of blanks turns the check off.
                                    for (String eve : arrValEveFl) {
                                        if (BOUtil.null2blank(eve).length() > 0) {
                                            nroArtEvento = nroArtEvento + 1;
                                        }
                                    }

                                    // Every offline document must carry every required event; a read error leaves the check as it stands
                                    try {
                                        for (String sDoc : lstDocUsu) {
                                            int contarArtEvento = 0;
                                            JSONObject docTmp = new JSONObject(sDoc);
                                            List<JsonEventoOffline> lstItems = EventoOfflineDAO.getInstance(this).getEventosByNumDoc(docTmp.getString("CODDOC"), docTmp.getString("NumDocOffline"));
                                            for (JsonEventoOffline item : lstItems) {
                                                JSONObject oEve = new JSONObject(item.getBase64());
                                                for (String eve : arrValEveFl) {
                                                    if (eve.equalsIgnoreCase(oEve.getString("xTipEve")) ){
                                                        contarArtEvento = contarArtEvento + 1;
                                                    }
                                                }
                                            }
                                            // The comparison uses the full array length, blank
                                            // entries included. An event recorded twice counts
                                            // twice. For example, with "A;B", the events A and A
                                            // also give a count of 2 and pass.
                                            if (contarArtEvento != arrValEveFl.length ) {
                                                validarEventoOk = false;
                                                break;
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }


                                    // Throwing ends the loop and shows the message through the
                                    // catch below.
                                    if (!validarEventoOk && nroArtEvento > 0) {
                                        alertAcciones.cancel();
                                        throw new Exception("Todos los documentos deben tener los eventos " + BOUtil.null2blank(mValEveFl.getParam1()));
                                    }
                                }
                            }

                            ejecutar = true;
                            Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
                            iTransApkDir.putExtra("OPCION_PARAM1", "");
                            iTransApkDir.putExtra("OPCION_PARAM2", maeTabItem.getDesAux2());
                            iTransApkDir.putExtra("OPCION_PARAM3", "");
                            iTransApkDir.putExtra("CODANE_TASK", "");
                            iTransApkDir.putExtra("TITU_TRANSACCION", maeTabItem.getDesIte());
                            iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                            iTransApkDir.putExtra("MODE", "NEW");
                            iTransApkDir.putExtra("VALUE", "");
                            iTransApkDir.putExtra("PARAM", "");
                            startActivity(iTransApkDir);
                            alertAcciones.cancel();
                        }
                        // The toast shows only when no matching row led to an action.
                        if (!ejecutar) {
                            Toast.makeText(getApplicationContext(), "Ningun Registro Seleccionado", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Every failure, the deliberate throws included, is reported through the message of
            // this single alert.
            BOUtil.alertView(this,"Validar",e.getMessage());
        }
    }

}
