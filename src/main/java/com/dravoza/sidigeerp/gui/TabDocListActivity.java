package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.ReadListener;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.adapter.PaqueteAdapter;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity{

    /**
     * Static views and context outlive the activity; they point at the last created instance.
     */
    public static PaqueteAdapter adapter_modal;
    public static int iSelectedButton;
    public static ListView list_modal;
    public static EditText mEdtCode;
    public static RecyclerView recyclerView;
    public static Context sContext;
    public static String selectedButton;
    public static String selectedEventButton;
    public static String selectedForm;
    public static TextView txt_nuevo_editar;
    public static TextView txt_titulo_auxiliar;
    public static String scannerDescription = "";
    static String evento_ticket = "";
    static JSONObject evento_paquete = null;
    /**
     * Static and insertion-ordered: keys keep the order packages were added and are shared by
     * every instance of this screen.
     */
    public static LinkedHashMap<String, JSONObject> evento_paquete_aux = new LinkedHashMap<>();
    public static Boolean MTDU_CerEve = false;
    /**
     * Location and Bluetooth permissions requested together as one group.
     */
    private static String[] PERMISSIONS_LOCATION = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH_PRIVILEGED"};
    public static ArrayList<LinkedHashMap<String, String>> listaPaquetesAux = new ArrayList<>();

    private boolean bVER_APR_ESP = false;

    private String sFiltroC52 = "";
    private String sFiltroC0A = "";
    private String sFiltroC0B = "";
    private ArrayAdapter lvAdapter;

    private ArrayList<String> tabdoclist_string;
    public JSONArray tabDocsOnline;
    private ArrayList<LinkedHashMap<String,String>> selectedItems;
    private ArrayList<Integer> listofSelectedIndexes;
    private Boolean bCarIni = false;
    private String tablero_validacion = "";
    private String sOpcion_LastUrl = "";
    private String sOpcion_LastOpc = "";
    private  HashMap<String, List<BeanDocAgrupado>> SDGView = new HashMap<String, List<BeanDocAgrupado>>();
    private boolean bMostrarTotales = false;



    public static TextView txt_titulo;

    private TextView tv_documentos_pendientes;
    private TextView total_agrupado;

    private  LinearLayout l_totales;


    private Button btn_qr;


    private Button eventoBtn;


    private String sDesOpc = "";
    private boolean recargarActivity = true;
    private int responseCode = -1;

    private Button BtnGrupo;
    public String TblGrupo;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCanTot;
    private AlertDialog alertPaquete;
    private boolean bIMPNET;
    private DecoratedBarcodeView barcodeView;
    private LinearLayout botones_adicionales;
    public Button btnActivar;
    private Button btnCancelar;
    public Button btnCerrar;
    private Button btnCerrarFrm;
    private Button btnConfigurar;
    private Button btnEditar;
    private Button btnGenerar;
    public Button btnGuardar;
    public Button buttonAgregar;
    public Button buttonQuitar;
    CheckBox chk_CarIni;
    CheckBox chk_EdiDoc;
    private Button desmarcar_todo;
    private AlertDialog.Builder dialog;
    private AlertDialog.Builder dialogModal;
    private EditText etBuscar;
    private int height;
    private ArrayList<Integer> indexNotFoundList;
    private Intent intent;
    ListView list_agrupado;
    private ArrayList<Maetabdet> listaBotones;
    private ArrayList<Maetabdet> listaBotonesForm;
    private ArrayList<Maetabdet> listaCampos;
    private ListView lvTabDoc;
    private BarcodeManager mBarcodeManager;
    private LinkedHashMap<String, Button> mapAcciones;
    private Button marcar_todo;
    private Maetabdet opcBtnSDG;
    private Maetabdet opcTbnGenGru;
    private String opcion;
    private List<LinkedHashMap<String, String>> tabDocListScan;
    private TextView tv_totales;
    private TextView tv_totales_sel;
    public TextView txt_descripcion;
    public TextView txt_packing;
    private int width;
    private boolean UBIPAQ_APK = false;
    private String GenEve_Aux = "";
    private String Campo_GenEve_Aux = "";
    private String isCAD = "";
    private boolean VistaAgrupada = false;
    private String newJson = "";
    private String ticket = "";
    private String UnoUnoApk = "";
    private String PARAM_1 = "";
    private String PARAM_2 = "";
    private String PARAM_3 = "";
    private String Doc_Org = "";
    private String sCodOpc = "";
    private Boolean eventActionForm = false;
    private int version_generacion_evento = 0;
    private LinkedHashMap<String, Double> totales = new LinkedHashMap<>();
    private LinkedHashMap<String, Double> totales_sel = new LinkedHashMap<>();
    List<BeanDocAgrupado> lstContainer = new ArrayList<>();


    // ==================== Barcode ====================

    private ReadListener listener = null;
    /**
     * Time of the last barcode lookup, in milliseconds, kept to compare against the next read.
     */
    private long mLastBsq = 0;

    private String sTmpFileName = "";




    @Override
    protected void onRestart() {
        // The selection and totals are cleared before super.onRestart so the activity never comes
        // back showing items picked before it was left.
        restarApp();
        super.onRestart();
    }

    // Clears the current selection and totals, and reloads the board data from the server when requested
    private void restarApp(){

        System.out.println("RESTART APP");


        mostrarDocumentosPendientes();

        // selectedItems and listofSelectedIndexes are cleared together so no index is left
        // pointing at a dropped item; both must be non-null here or the restart throws.
        selectedItems.clear();
        listofSelectedIndexes.clear();
        // evento_paquete_aux and ScannerEventosFragment.paquetesString are static, so they outlive
        // this instance and must be emptied by hand or old packages would carry into the next
        // event.
        evento_paquete_aux.clear();


        // Totals are recomputed only after the selection is cleared, so the selected totals
        // reflect an empty selection.
        mostrarTotales();
        ScannerEventosFragment.paquetesString.clear();

        // The reload flag is consumed here: a caller can set recargarActivity to false to skip one
        // server refresh, and it is reset to true right after so the next restart reloads again.
        if(recargarActivity) {
            // The refresh runs as an async task; the list shown until it finishes is the one
            // already loaded.
            new refreshTabDocRest(TabDocListActivity.this).execute();
        }

        // Resetting after the check means a skip request only ever covers a single restart.
        recargarActivity = true;
    }

    private AlertDialog alertAcciones;
    private boolean bScanCheck = false;
    private EditText textArea_information;

    private ImageButton btn_update;

}
