package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.bean.IntentAbrirOpc;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.services.mostrarPDFService;
import com.dravoza.sidigeerp.task.ImportTask;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Common superclass of the app's screens: the session user, the menu router (abrirOpcion), the
 * up button, printing and the PDF viewer.
 */
public class BaseActivity extends BaseSettings {

    /** The session user, read when the screen is created (null before login). */
    public SiMaeUsu usuario;
    /** Version of the event screens, from the session ("2" selects the newer scanner tab). */
    public String VERSION_CODE = "";
    /** Name of the screen this one was opened from, set by the screens that care. */
    public String openIntent = "";
    /** Menu order flag of the APK configuration: "S" orders the options by Orden only. */
    public String strVal_Ope_Apk = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Sesion.getInstance(this).getDB().isEmpty()) usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
        VERSION_CODE = BOUtil.null2blank(Sesion.getInstance(this).getVERSION_CODE());
    }

    /** Shows the back arrow in the action bar; a tap on it closes the screen. */
    public void showButtonBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the screen of a menu option by its code nProOpcAPK, with the option's standard extras
     * plus the given key/value extras. codAnx is the annex (responsible) the screen works for.
     */
    public void abrirOpcion(Opciones opc, String codAnx, List<IntentAbrirOpc> lstIntent) {
        // With VAL_OPE_APK = IDTRA the transaction id stands for the option code.
        String codOpc = BOUtil.computarCodOpc(this, opc.getCodOpc(), opc.getIdTra());
        String nProOpcAPK = BOUtil.null2blank(opc.getnProOpcAPK()).trim().toUpperCase();
        Sesion.getInstance(this).setCodOpc(codOpc);

        Intent intent = null;
        switch (nProOpcAPK) {
            case "PROIMPEXPBDAPK":
                mostrarImportarExportar();
                return;
            case "ANEXOSAPK": intent = new Intent(this, AnexoActivity.class); break;
            case "MANARTAPK": intent = new Intent(this, ManArtDetActivity.class); break;
            case "LISTSIMAEUSUAPK": intent = new Intent(this, ListSimaeUsuActivity.class); break;
            case "CREARCUENTAAPK": intent = new Intent(this, CrearCuentaActivity.class); break;
            case "RUTASAPK": intent = new Intent(this, RutaActivity.class).putExtra("ONLINE", false); break;
            case "RUTASAPKDIR": intent = new Intent(this, RutaActivity.class).putExtra("ONLINE", true); break;
            case "ASIRUTASAPK": intent = new Intent(this, AsiRutasActivity.class); break;
            // From the menu no pick-up has been chosen yet: the dispatch map starts with none.
            case "ORDENDESPACHOAPK": intent = new Intent(this, OrdenDespachoActivity.class).putExtra("LST_RECOJOS", new ArrayList<com.dravoza.sidigeerp.bean.Orden_RecojoBE>()); break;
            case "AGENDAAPK": intent = new Intent(this, BasicActivity.class); break;
            case "ESCENARIOAPK": intent = new Intent(this, EscenarioAPK.class); break;
            case "TABDOCEEFFAPK": intent = new Intent(this, TabDocEEFFActivity.class); break;
            case "ORGANIGRAMAAPK": intent = new Intent(this, OrganigramaAPK.class); break;
            case "RPTINGGASAPK": intent = new Intent(this, RptIngGasActivity.class); break;
            case "RPTINGGASDETAPK": intent = new Intent(this, RptIngGasDetActivity.class); break;
            case "RPTINVENTARIOAPK": intent = new Intent(this, RptInventarioActivity.class); break;
            case "RPTINVENTARIOVTAAPK": intent = new Intent(this, RptInventarioVtaActivity.class); break;
            case "MARCAPERAPK": intent = new Intent(this, MarcaPerApkActivity.class); break;
            case "MARCASAPK": intent = new Intent(this, MarcasActivity.class); break;
            case "DATALOGICMARCASAPK": intent = new Intent(this, DataLogicMarcasActivity.class); break;
            case "FIELDBOOKAPK": intent = new Intent(this, FieldbookActivity.class); break;
            case "EXPORTAMARCASAPK": intent = new Intent(this, ExportaDatalogicActivity.class); break;
            case "MNTPERIODOSAPK": intent = new Intent(this, MntPeriodosActivity.class); break;
            case "TABDOCOFFLINEAPK": intent = new Intent(this, TabDocListOfflineActivity.class); break;
            case "JSONHISTORICOAPK": intent = new Intent(this, JsonHistoricoActivity.class); break;
            case "TRANSACCIONESAPK": intent = new Intent(this, PedidosActivity.class); break;
            case "TRANSACCIONESAPKOS": intent = new Intent(this, PedidosActivityOS.class); break;
            case "TRANSACCIONESAPKPPS": intent = new Intent(this, PedidosActivityPPS.class); break;
            case "LISTAPEDIDOSAPK": intent = new Intent(this, ListaPedidosActivity.class); break;
            case "LISTAPAGOSAPK": intent = new Intent(this, ListaPagosActivity.class); break;
            case "BANCOSAPK": intent = new Intent(this, PagosActivity.class); break;
            case "BANCOSAPKDIR": intent = new Intent(this, BancosApkDir.class); break;
            case "MANTRALISTAPK":
                // Param3 names the package process: 1 transfer, 1.1 free package, 2 pack, 3 unpack, 4 inventory.
                intent = new Intent(this, MantraListActivity.class);
                intent.putExtra("NUM", BOUtil.null2blank(opc.getParam3()));
                intent.putExtra("LISTNAME", opc.getDesOpc());
                break;
            case "MANUBIAPK": intent = new Intent(this, ManUbi.class); break;
            case "METALPRENAPK": intent = new Intent(this, MetalprenActivity.class); break;
            case "TABDOCAPK": intent = new Intent(this, TabDocFiltrosActivity.class); break;
            case "TABDOCVISAPK": intent = new Intent(this, TabDocVisActivity.class); break;
            case "TABDOCSCANAPK": intent = new Intent(this, TabDocScanActivity.class); break;
            case "TABDOCFECAPK":
                intent = new Intent(this, TabDocActivity.class);
                intent.putExtra("DESOPC_TASK", codOpc + " - " + opc.getDesOpc());
                break;
            case "TRANSACCIONESAPKDIR":
                // From the menu the document is always a new one (the board opens it with MODE EDIT).
                intent = new Intent(this, PedidosActivityDir.class);
                intent.putExtra("MODE", "NEW");
                break;
            case "SERVICIODIRAPK": intent = new Intent(this, ServicioActivityDir.class); break;
            case "HOMEVEXIAPK": intent = new Intent(this, HomeVexi.class); break;
            case "MESASAPK": intent = new Intent(this, MesasActivity.class); break;
            case "TOKENAPK": intent = new Intent(this, TokenActivity.class); break;
            default:
                break;
        }
        if (intent == null) {
            BOUtil.alertView(this, "Advertencia", "La opción [" + codOpc + "] " + opc.getDesOpc() + " (" + nProOpcAPK + ") no está disponible.");
            return;
        }
        intent.putExtra("OPCION_PARAM1", opc.getParam1());
        intent.putExtra("OPCION_PARAM2", opc.getParam2());
        intent.putExtra("OPCION_PARAM3", opc.getParam3());
        intent.putExtra("DESOPC", codOpc + " - " + opc.getDesOpc());
        intent.putExtra("CODOPC", codOpc);
        intent.putExtra("COD_OPC", codOpc);
        intent.putExtra("TITU_TRANSACCION", opc.getDesOpc());
        intent.putExtra("TITULO", opc.getDesOpc());
        intent.putExtra("CODANE_TASK", BOUtil.null2blank(codAnx));
        if (lstIntent != null) {
            for (IntentAbrirOpc extra : lstIntent) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        if (nProOpcAPK.equals("MESASAPK")) {
            opcionMesas = intent;
            startActivityForResult(intent, REQUEST_MESAS);
            return;
        }
        startActivity(intent);
    }

    private static final int REQUEST_MESAS = 5803;
    private Intent opcionMesas;

    /** The tables board hands back the chosen table's order (result 2, MODE NEW or EDIT): it opens as an online document of the board's option. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MESAS && resultCode == 2 && data != null && opcionMesas != null
                && "OK".equals(data.getStringExtra("ESTADO"))) {
            startActivity(new Intent(this, PedidosActivityDir.class).putExtras(opcionMesas).putExtras(data));
        }
    }

    /** Option PROIMPEXPBDAPK: brings the server's tables in, sends the pending data out, or shows the marks to export. */
    private void mostrarImportarExportar() {
        final String codUsu = usuario.getCodUsu();
        final String pasUsu = usuario.getPasUsu();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Importar / Exportar");
        alert.setMessage("Seleccione el proceso a ejecutar.");
        alert.setPositiveButton("Importar", (dialog, which) -> new ImportTask(0.0, 0.0, true, this, codUsu, pasUsu, null, new ImportTask.ImportEvent() {
            @Override
            public void importar(String msj) {
                BOUtil.alertView(BaseActivity.this, "Importar", msj);
            }

            @Override
            public void error(String msj) {
                BOUtil.alertView(BaseActivity.this, "Error", msj);
            }
        }).execute());
        // Exportar: ServiceExport sends the pending data and closes; Vista previa lists the marks ready for export.
        alert.setNeutralButton("Exportar", (dialog, which) -> startActivity(new Intent(this, ServiceExport.class)));
        alert.setNegativeButton("Vista previa", (dialog, which) -> startActivity(new Intent(this, VistaPreviaExportar.class)));
        alert.show();
    }

    /** Opens a web address (Links tab) in the browser. */
    public void abrirLink(String url) {
        if (BOUtil.null2blank(url).trim().isEmpty()) {
            BOUtil.alertView(this, "Advertencia", "El enlace no tiene dirección.");
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
    }

    /** Reads the menu order flag (row VAL_OPE_APK, DesAux) of the user's APK configuration. */
    public void configurarOperacionAPK(String maeTabApk) {
        strVal_Ope_Apk = "";
        Maetabdet oVal = MaetabdetDAO.getInstance(this).getRegCodigo(maeTabApk, "VAL_OPE_APK", "A");
        if (oVal != null) {
            strVal_Ope_Apk = BOUtil.null2blank(oVal.getDesAux()).trim().toUpperCase();
        }
    }

    /** Makes sure the company database has every table of the current version. */
    public void validarTablas() {
        UsuarioDAO.getInstance(this).createTables();
    }

    /** isPDF: sPDF is the JSON {FileB64, Filename[, FileB64Txt]} to show; else a reply {Estado, Mensaje}. */
    public void mostrarPDF(boolean isPDF, String sPDF, String sCelAne) throws JSONException {
        mostrarPDFService.mostrarFormularioPDF(this, isPDF, sPDF, sCelAne);
    }

    public void printFormatoU(List<String> dataImprimir) {
        PrinterService.printFormatoU(this, dataImprimir);
    }

    public void printFormatoTXT(String dataImprimir) {
        PrinterService.printFormatoTXT(this, dataImprimir);
    }

    public void printFormatoLstBytes(List<byte[]> byteArray) {
        PrinterService.printFormatoLstBytes(this, byteArray);
    }

    /** Prints a board: the title centered, then the header and the body. */
    public void imprimirFormato(String titulo, String cabecera, String datos) {
        PrinterService.printTablero(this, titulo, cabecera, datos);
    }

    /** The printer name kept in the session, or "" when none. */
    public String getPrinterName() {
        return BOUtil.null2blank(Sesion.getInstance(this).getPrinterName());
    }

    /**
     * Reads a document (header, and the items into data_movdet/live_click when given) from the
     * server. isEditDocument: read for editing; numIteSel: only these items ("1,3"), "" = all.
     */
    public MovCab SDGObtenerDocumento(MovCab cabecera, ArrayList<MovDet> data_movdet, HashMap<String, Articulos> live_click,
                                      boolean isEditDocument, String numIteSel, EdicionDocProps props) {
        DocumentService docSrv = new DocumentService(this);
        docSrv.isEditDocument = isEditDocument;
        docSrv.NUMITE_SEL = BOUtil.null2blank(numIteSel);
        return docSrv.leerDocumento(cabecera, data_movdet, live_click, props);
    }

    /**
     * Reads the event's line (numIte of the document cab) into PaquetesFragment.item and its document into
     * PaquetesFragment.movCab, as the item-level event forms read it, with the line's packages; returns the line, or null.
     */
    public MovDet leerLineaDelEvento(MovCab cab, String numIte) {
        ArrayList<MovDet> lineas = new ArrayList<>();
        MovCab leida = SDGObtenerDocumento(cab, lineas, new HashMap<String, Articulos>(), true, "", null);
        MovDet linea = null;
        for (MovDet det : lineas) {
            if (det.getFormatNumIte().equalsIgnoreCase(numIte) || String.valueOf(det.getNumIte()).equals(numIte)) {
                PaquetesFragment.item = det;
                PaquetesFragment.movCab = leida;
                linea = det;
            }
        }
        if (linea != null) {
            linea.getArtOrigen().setLstPaq(new ArticuloService(this).getPaquetesRestWS(cab.getCodDoc(), linea.getCodSubAlm(), linea.getCodArt()));
        }
        return linea;
    }

    /**
     * Builds the Intent of the event screen for an event of type xTipEve on the selected rows:
     * the event settings (oMae, its Cta02 is the form code), the rows and listaCampos go through
     * IntentHelper, the document keys through json_temporal and the first row. formEvento, when
     * given, names the form to render.
     */
    public Intent generarEventoCab(int modo, String xTipEve, String codDoc, String numDoc, String numIte, Maetabdet oMae,
                                   ArrayList<LinkedHashMap<String, String>> selectedItems, ArrayList<?> listaCampos,
                                   String codAne, String canTot, String fecHis, String memHis, String codRes, String formEvento) {
        // The event screen also reads its form code from TabDocListActivity.selectedForm (= oMae.getCta02()).
        TabDocListActivity.selectedForm = oMae.getCta02() != null ? oMae.getCta02().trim().toUpperCase() : null;
        oMae.setDesAux2(xTipEve);
        TabDocListActivity.selectedEventButton = xTipEve;
        IntentHelper.selectedMaetab = oMae;
        IntentHelper.staticListOfSelectedItems = selectedItems;
        IntentHelper.staticListOfCampos = (ArrayList<Maetabdet>) listaCampos;
        // A header event names no document: it is the one the screen left in BOUtil.oMovCabTmp.
        if (BOUtil.null2blank(numDoc).isEmpty() && BOUtil.oMovCabTmp != null) {
            codDoc = BOUtil.oMovCabTmp.getCodDoc();
            numDoc = BOUtil.oMovCabTmp.getNumDoc();
        }
        String[][] valores = {{"xTipEve", xTipEve}, {"CodDoc", codDoc}, {"NumDoc", numDoc}, {"NumIte", numIte}, {"CodAne", codAne},
                {"CanTot", canTot}, {"FecHis", fecHis}, {"MemHis", memHis}, {"CodRes", codRes}, {"FormEvento", formEvento}};
        // Only the values given are passed on, so what the caller left in json_temporal stays.
        for (String[] v : valores) {
            if (!BOUtil.null2blank(v[1]).isEmpty()) {
                BOUtil.json_temporal.put(v[0], v[1]);
                // The event form reads the document and item off the selected row (BOUtil.buscarParamDoc).
                if (v[0].matches("CodDoc|NumDoc|NumIte")) selectedItems.get(0).put(v[0], v[1]);
            }
        }
        Intent intent = new Intent();
        intent.setClassName(this, getPackageName() + ".gui.GenerarEventoActivity");
        // The forms that generate a document have their own screen.
        if (BOUtil.null2blank(formEvento).toUpperCase().matches("FRMADJAPK|FRM-DOCGEN|FRM-DOCPAQ")) {
            intent.setClass(this, EventoAdjGeneraDocumentoActivity.class).putExtra("FormEvento", formEvento.toUpperCase());
        }
        intent.putExtra("MODO", modo);
        intent.putExtra("CodDoc", BOUtil.null2blank(codDoc));
        intent.putExtra("NumDoc", BOUtil.null2blank(numDoc));
        intent.putExtra("NumIte", BOUtil.null2blank(numIte));
        return intent;
    }
}
