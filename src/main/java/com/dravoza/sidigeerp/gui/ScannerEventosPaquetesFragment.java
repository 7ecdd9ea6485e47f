/*
 * Lets a user mark rows in the shared package list as selected by scanning or typing a package
 * code, limited to the items picked on the items tab. GenerarEventoPaqActivity.lstItems holds
 * MovDet items with a sel flag. The static paquetesStringPantalla holds JSON rows keyed by IdPaq,
 * RefInt, NumIte, CodDoc, NumDoc, Saldo, SELECCIONADO and CANT_DIG. Selecting items or toggling a
 * switch calls eventoLisItem, which rebuilds lvAdapter and filters it. processPaquetes sets
 * SELECCIONADO to "SI" on a matching filtered row, dibujarTotales shows the Saldo sums in the
 * title, and picker results write location or CenCos2 data into the rows of selected items.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ScannerEventosMovDetAdapter;
import com.dravoza.sidigeerp.adapter.SeleccionPaqueteEventoAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.component.ScannerComponent;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.services.PaquetesService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerEventosPaquetesFragment extends Fragment {
    private View view;
    /**
     * Holds the single "Validar" button section; creaBoton replaces it each time it runs.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    private RecyclerView recyclerView;
    private EditText etCode;
    public TabLayout tabs;

    private ListView lvTabDoc;
    private ListView lvTabDocItems;
    /**
     * Replaced on every eventoLisItem call. Its itemsModelListFiltered is the filtered view that
     * processPaquetes, dibujarTotales and the select-all button read, so it must be built before
     * any of them run.
     */
    private SeleccionPaqueteEventoAdapter lvAdapter;
    private ArrayAdapter lvAdapterItems;

    public static ArrayList<Anexos> anexos = new ArrayList<>();
    public static ArrayList<String> anexosString = new ArrayList<>();

    public static ArrayList<String> paquetesString = new ArrayList<>();
    /**
     * Static, so its rows and their SELECCIONADO marks are shared by every instance of this
     * fragment and by any other code using this field. Rows are matched by key strings, and a row
     * missing a key throws JSONException in the loops below, which skip that row.
     */
    public static ArrayList<JSONObject> paquetesStringPantalla = new ArrayList<>();

    private Button btnSeleccionarTodoTab01;
    private Button btnDesseleccionarTodoTab01;
    private LinearLayout tab01;
    private LinearLayout tab02;

    /**
     * Loaded from the "CanTot" entry of BOUtil.json_temporal in onCreateView when that entry is
     * not blank; mostrar_titulo shows it as the target.
     */
    private Double cantidad_total = new Double ( 0.0 );

    /**
     * Rebuilt by dibujarTotales; mostrar_titulo appends to whatever text it holds last.
     */
    private String titulo = "";

    private boolean valida_cantidad = false;

    /**
     * Keeps the last value passed to mostrar_titulo.
     */
    public static Double saldo_json = new Double ( "0" );

    public static boolean Ver_Responsables = true;

    private TextView edt_nombreLocal;
    private TextView edt_nombreUbicacion;
    private TextView textViewTitulo;
    private Button btn_buscar_ubicacion;
    private Switch sw_docgen;
    private Switch sw_activo;
    private Switch sw_estado;
    /**
     * Looked up in onCreateView; its Param1 names the table whose FIL01PAQAPK and FIL02PAQAPK rows
     * fill the apk_* fields.
     */
    public  static Maetabdet TabBusPaq;
    public static List<Maetabdet> maetabdet_scannerEventosFragment;
    private Button btnSeleccionarTodo;
    /**
     * These four statics take DesAux and DesAux1 from the FIL01PAQAPK and FIL02PAQAPK rows. A
     * later lookup that finds no such row leaves the earlier values in place.
     */
    public static String apk_col1 = "";
    public static String apk_sep_col1 = "";
    public static String apk_col2 = "";
    public static String apk_sep_col2 = "";
    private Button buttonManual;
    /**
     * The quantity dialog from frmCambiarCantidad; its buttons close it through this field.
     */
    private AlertDialog alertDialogCanTot;
    /**
     * Set by verificaParametros to Param3, upper-cased and trimmed. It stays null when the row or
     * its Param3 is missing.
     */
    private String Val_Paq_Online;
    private BeepManager beepManager;
    /**
     * The last cleaned code sent to processPaquetes from a scan, used to drop repeated reads of
     * the same code.
     */
    private String lastText;
    /**
     * Callback for a continuous barcode view. It drops null results and repeats, then hands the
     * cleaned code to processPaquetes. Any exception is swallowed, so a failed read ends with no
     * message.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if(result == null) {
                return;
            }
            try {
                // Skips a repeat of the previous scan. lastText holds the cleaned code and this
                // compares the cleaned text, so a code that cleaning changes is caught as a
                // repeat.
                if(result.getText() == null || BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result)).equals(lastText)) {
                    return;
                }
                // Stored before processing, so the same code read again is skipped even when
                // processPaquetes reports it as not found.
                lastText = BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result));
                processPaquetes(lastText);
            } catch (NullPointerException ex) {
            } catch (Exception ex) {
            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    /**
     * Becomes true only when the UnoUnoTareoApk row's DesAux, trimmed and upper-cased, is "S".
     */
    private boolean UnoUnoTareoApk = false;
    /**
     * Reset to 0 when the quantity dialog is cancelled.
     */
    public long mLastBsq = 0L;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==BOUtil.RESULT_CODE_CENCOS2) {//Cencos
            if (data != null) {
                String codigo = BOUtil.null2blank(data.getStringExtra("CODIGO"));
                String nombre = BOUtil.null2blank(data.getStringExtra("NOMBRE"));
                // Every selected item gets the same result, not only the one whose button opened
                // the picker.
                for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                    if(lstItem.isSel()) {
                        String numIteSel = lstItem.getFormatNumIte();
                        lstItem.setTextoAyudaCenCos2("CenCos2: " + codigo + " - " + nombre);
                        for (JSONObject obj : paquetesStringPantalla) {
                            try {
                                if (obj.getString("NumIte").trim().equalsIgnoreCase(numIteSel))
                                    obj.put("CenCos2Dig", codigo);
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
            // Both lists refresh even when data is null, for example after the picker is closed
            // without a choice.
            lvAdapterItems.notifyDataSetChanged();
            lvAdapter.notifyDataSetChanged();
        } else if(requestCode==BOUtil.RESULT_CODE_MANUBI) {//UBICACIÓN
            if (data != null) {
                String idUbi = BOUtil.null2blank(data.getStringExtra("idUbi"));
                String desUbi = BOUtil.null2blank(data.getStringExtra("desUbi"));
                for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                    if(lstItem.isSel()) {
                        String numIteSel = lstItem.getFormatNumIte();
                        lstItem.setTextoAyuda("IdUbi: " + idUbi + " / DesUbi: " + desUbi);
                        for (JSONObject obj : paquetesStringPantalla) {
                            try {
                                if (obj.getString("NumIte").trim().equalsIgnoreCase(numIteSel)) {
                                    obj.put("IdUbi", idUbi);
                                    obj.put("DesUbi", desUbi);
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
                lvAdapterItems.notifyDataSetChanged();
                // The chosen location is also kept in BOUtil.idUbi and shown in the header label.
                BOUtil.idUbi = idUbi;
                edt_nombreUbicacion.setText("Ubicación: " + idUbi + " - " + desUbi);
            }
            lvAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Opens the configuration screen, passing the "maetabdet" entry of configuracionAdicional as
     * OPCION_PARAM3 and CAR_INI false. Request code 0 has no branch in onActivityResult, so
     * nothing comes back from it here.
     */
    private void mostrarConfigTablero() {
        Intent accion = new Intent(getContext(), ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", "");
        accion.putExtra("OPCION_PARAM2", "");
        accion.putExtra("OPCION_PARAM3", BOUtil.configuracionAdicional.get("maetabdet"));
        accion.putExtra("DESOPC", "Configuración MaetabDet");
        accion.putExtra("CAR_INI", false);//CARGA DATOS INICIALES
        startActivityForResult(accion, 0);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_scanner_paq_eventos, container, false);

        final Button btnActivarCamara=(Button) view.findViewById(R.id.btnActivarCamara);
        this.sw_docgen = (Switch)view.findViewById(R.id.sw_docgen);
        this.sw_estado = (Switch)view.findViewById(R.id.sw_estado);
        this.sw_activo = (Switch)view.findViewById(R.id.sw_activo);

        //BOTON CONFIGURACION
        Button btnConfigurar = (Button) view.findViewById(R.id.btnConfigurar);
        btnConfigurar.setOnClickListener(v->mostrarConfigTablero());
        // The configuration button is shown only to admin users.
        if(UsuarioDAO.getInstance(getContext()).isAdmin(getContext()))
            btnConfigurar.setVisibility(View.VISIBLE);
        else
            btnConfigurar.setVisibility(View.GONE);

        // ChkPaqApk is a ";" list of flags: position 0 is DocGen, 1 is Estado, 2 is Activo. "S"
        // (any case) shows the switch, and any other non-empty value unchecks and hides it. Empty
        // or absent positions leave the switch as the layout has it. Example: "S;N" shows
        // sw_docgen, hides sw_estado and leaves sw_activo as is. eventoLisItem reads the same
        // flags to drop filter keys, so the two must stay in step.
        String sChkPaqApk = BOUtil.null2blank(BOUtil.configuracionAdicional.get("ChkPaqApk"));
        if(sChkPaqApk!=null) {
            String[] parts = sChkPaqApk.split(";");
            for (int i = 0; i < parts.length; i++) {
                if(BOUtil.null2blank(parts[i]).length()>0) {
                    switch (i) {
                        case 0://DocGen
                            if(parts[i].equalsIgnoreCase("S"))  {
                                this.sw_docgen.setVisibility(View.VISIBLE);
                            } else {
                                this.sw_docgen.setChecked(false);
                                this.sw_docgen.setVisibility(View.GONE);
                            }
                            break;
                        case 1://Estado
                            if(parts[i].equalsIgnoreCase("S"))  {
                                this.sw_estado.setVisibility(View.VISIBLE);
                            } else {
                                this.sw_estado.setChecked(false);
                                this.sw_estado.setVisibility(View.GONE);
                            }
                            break;
                        case 2://Activo
                            if(parts[i].equalsIgnoreCase("S"))  {
                                this.sw_activo.setVisibility(View.VISIBLE);
                            } else {
                                this.sw_activo.setChecked(false);
                                this.sw_activo.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        }

        // Opens the modal scanner. Only the QR callback acts; the text and reader callbacks do
        // nothing. A read equal to lastText, ignoring case, is dropped.
        btnActivarCamara.setOnClickListener(view -> {

            ScannerComponent scannerComponent = ScannerComponent.getInstance(getContext(), "Buscar [Paquete] ",false);
            scannerComponent.showModal(
                    scanQR -> {
                        try {
                            if(scanQR == null || scanQR.equalsIgnoreCase(lastText)) return;
                            lastText = BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(scanQR));
                            processPaquetes(lastText);

                        } catch (NullPointerException ex) {
                        } catch (Exception ex) {
                        }
                    },
                    scanTXT -> {},
                    scanLector -> {}
            );
        });

        etCode=(EditText) view.findViewById(R.id.etCode);
        this.btnSeleccionarTodoTab01 = (Button) view.findViewById(R.id.btnSeleccionarTodoTab01);
        this.btnDesseleccionarTodoTab01 = (Button) view.findViewById(R.id.btnDesseleccionarTodoTab01);
        tab01 = (LinearLayout) view.findViewById(R.id.tab01);
        tab02 = (LinearLayout) view.findViewById(R.id.tab02);

        this.tabs = (TabLayout) view.findViewById(R.id.tabs);

        // The listener is detached first, so rebuilding the two tabs, which selects the first one,
        // runs no handler. Which panel shows at start is left to the layout.
        tabs.setOnTabSelectedListener(null);
        tabs.removeAllTabs();
        tabs.addTab( tabs.newTab().setText("ITEMS") );
        tabs.addTab( tabs.newTab().setText("PAQUETE") );
        
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if(tab != null) {
                    // Tab 0 shows the item list. The other tab shows the package list, recomputes
                    // the totals because the item selection may have changed, and focuses the code
                    // field for keyboard-style scanner input.
                    if(tab.getPosition() == 0) {
                        tab01.setVisibility(View.VISIBLE);
                        tab02.setVisibility(View.GONE);
                    } else {
                        tab01.setVisibility(View.GONE);
                        tab02.setVisibility(View.VISIBLE);

                        dibujarTotales();
                        etCode.requestFocus();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        this.edt_nombreLocal = (TextView) view.findViewById(R.id.nombreLocal);
        this.edt_nombreUbicacion = (TextView) view.findViewById(R.id.nombreUbicacion);
        this.textViewTitulo = (TextView) view.findViewById(R.id.scanerTitle);
        this.btn_buscar_ubicacion = (Button) view.findViewById(R.id.btn_buscar_ubicacion);
        this.btnSeleccionarTodo = (Button) view.findViewById(R.id.btnSeleccionarTodo);
        edt_nombreUbicacion.setText("Ubicación: --SELECCIONAR--");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        this.edt_nombreLocal.setText(GenerarEventoPaqActivity.nombreLocal);
        // On key code 66 the field text, trimmed and without newlines, is processed, the field is
        // cleared and the event is consumed. The listener can fire on both press and release; the
        // second call then finds an empty field, which processPaquetes ignores.
        etCode.setOnKeyListener((view1, keyCode, event) -> {
            if(keyCode == 66) {
                String codigo = etCode.getText().toString().trim().replace("\n", "");
                processPaquetes(codigo);
                etCode.setText("");
                return true;
            }
            return false;
        });

        // Requires at least one selected item before opening the location picker. numIteSel keeps
        // only the last selected item's formatted NumIte and is used just as a test, so selected
        // items whose formatted NumIte is empty also get the alert.
        btn_buscar_ubicacion.setOnClickListener(view -> {
            String numIteSel="";
            for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                if(lstItem.isSel()) {
                    numIteSel = lstItem.getFormatNumIte();
                }
            }
            if(numIteSel.length()==0)
                BOUtil.alertView(getContext(),"Validar","Debe seleccionar un Item.");
            else {
                Intent iManUbi = new Intent(getContext(), ManUbi.class);
                iManUbi.putExtra("CALLBACK", "S");
                iManUbi.putExtra("SELECCIONABLE", "S");
                iManUbi.putExtra("OCULTAR_HISTORICO", true);
                // A default sub-warehouse from AlmDefApk, when set, is passed to preselect it in
                // the picker.
                String sAlmDefApk = BOUtil.null2blank(BOUtil.configuracionAdicional.get("AlmDefApk"));
                if(sAlmDefApk.length()>0)
                    iManUbi.putExtra("CODSUBALM_SEL", sAlmDefApk);
                startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);
            }
        });

        UsuarioDAO.getInstance(getContext()).getSesionUsuario();
        // Selecting or clearing all items refilters the package list through eventoLisItem.
        this.btnSeleccionarTodoTab01.setOnClickListener(view -> {
            for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                lstItem.setSel(true);
            }
            lvAdapterItems.notifyDataSetChanged();
            eventoLisItem();
        });
        this.btnDesseleccionarTodoTab01.setOnClickListener(view -> {
            for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                lstItem.setSel(false);
            }
            lvAdapterItems.notifyDataSetChanged();
            eventoLisItem();
        });

        // The select-all-packages button is shown only to admin users.
        if(UsuarioDAO.getInstance(getContext()).isAdmin(getContext()))
            this.btnSeleccionarTodo.setVisibility(View.VISIBLE);
        else
            this.btnSeleccionarTodo.setVisibility(View.GONE);

        // For each selected item, and each filtered row with the item's CodDoc and NumDoc (and
        // NumIte when the item has one), marks as "SI" the first row in the full list with the
        // same IdPaq. The break leaves only the inner loop, so the next filtered row is still
        // checked. The adapter is then reattached to redraw the list.
        this.btnSeleccionarTodo.setOnClickListener(view -> {
            for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                if(lstItem.isSel()) {
                    lstItem.getFormatNumIte();
                        //Set SELECCIONADO = SI de todos los registros del detalle
                        if(this.lvAdapter.itemsModelListFiltered.size()>0) {
                            for (JSONObject vFilter : this.lvAdapter.itemsModelListFiltered) {
                                for (JSONObject v : paquetesStringPantalla) {
                                    if (BOUtil.null2blank(lstItem.getFormatNumIte()).length() > 0) {
                                        try {
                                            if (vFilter.getString("CodDoc").equalsIgnoreCase(lstItem.getCodDoc())
                                                    && vFilter.getString("NumDoc").equalsIgnoreCase(lstItem.getNumDoc())
                                                    && vFilter.getString("IdPaq").equalsIgnoreCase(v.getString("IdPaq"))
                                                    && vFilter.getString("NumIte").equalsIgnoreCase(lstItem.getFormatNumIte())) {
                                                v.put("SELECCIONADO", "SI");
                                                break;
                                            }
                                        } catch (JSONException e) {
                                        }
                                    } else {
                                        try {
                                            if (vFilter.getString("CodDoc").equalsIgnoreCase(lstItem.getCodDoc())
                                                    && vFilter.getString("IdPaq").equalsIgnoreCase(v.getString("IdPaq"))
                                                    && vFilter.getString("NumDoc").equalsIgnoreCase(lstItem.getNumDoc())) {
                                                v.put("SELECCIONADO", "SI");
                                                break;
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                            }
                        }
                }
            }
            dibujarTotales();
            lvTabDoc.setAdapter(lvAdapter);
        });

        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
        // TabDocScanActivity.param3 selects the table that holds the TabBusPaq row.
        this.TabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");

        if (this.TabBusPaq != null) {
            this.maetabdet_scannerEventosFragment = MaetabdetDAO.getInstance(getContext()).getMaeTabDetxCodigo(this.TabBusPaq.getParam1(), "A");

            if (this.maetabdet_scannerEventosFragment != null) {
                for (Maetabdet item : this.maetabdet_scannerEventosFragment) {
                    // Codes are compared after upper-casing, so "fil01paqapk" also matches.
                    if (item.getCodIte().toUpperCase().equals("FIL01PAQAPK")) {
                        this.apk_col1 = item.getDesAux();
                        this.apk_sep_col1 = BOUtil.null2blank(item.getDesAux1());
                    }
                    if (item.getCodIte().toUpperCase().equals("FIL02PAQAPK")) {
                        this.apk_col2 = item.getDesAux();
                        this.apk_sep_col2 = BOUtil.null2blank(item.getDesAux1());
                    }
                }
            }
        }

        // "CanTot" is parsed with new Double, so it must be numeric text when present.
        if(BOUtil.null2blank(BOUtil.json_temporal.get("CanTot")).length()>0)
            this.cantidad_total = new Double(BOUtil.json_temporal.get("CanTot"));

        this.textViewTitulo.setText(this.titulo);
        dibujarTotales();
        this.buttonManual = (Button) view.findViewById(R.id.buttonManual);
        // Only acts when TabDocListActivity.selectedForm is set; the field is cleared in every
        // case. Whitespace-only text passes the length test, but the trimmed code is empty, so
        // processPaquetes returns without a message.
        this.buttonManual.setOnClickListener(v -> {
            if (TabDocListActivity.selectedForm != null) {
                String codigo = etCode.getText().toString().trim();
                if (etCode.getText().toString().length() > 0) {
                    processPaquetes(codigo);
                } else {
                    Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                }
            }
            etCode.setText("");
        });


        beepManager = new BeepManager(getActivity());

        lvTabDoc = view.findViewById(R.id.lvTabDoc);
        lvTabDocItems = view.findViewById(R.id.lvTabDocItems);

        // The item list has three callbacks: a tap toggles the item, the location button opens
        // ManUbi, and the CenCos2 button opens CencosActivity. Both picker callbacks first mark
        // the tapped item selected, found by identity, without clearing other selections, so
        // onActivityResult applies the choice to all selected items.
        lvAdapterItems = new ScannerEventosMovDetAdapter(getContext(), GenerarEventoPaqActivity.lstItems,
                deta -> {
                    seleccionarItem(deta);
                },selItem -> {//Ubicacion
            for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                if(lstItem == selItem) {
                    lstItem.setSel(true);
                    lvAdapterItems.notifyDataSetChanged();
                    break;
                }
            }
            Intent iManUbi = new Intent(getContext(), ManUbi.class);
            iManUbi.putExtra("CALLBACK", "S");
            iManUbi.putExtra("CODLOC", GenerarEventoPaqActivity.codigoLocal);
            iManUbi.putExtra("NOMLOC", GenerarEventoPaqActivity.nombreLocal);
            iManUbi.putExtra("SELECCIONABLE", "S");
            iManUbi.putExtra("OCULTAR_HISTORICO", false);
            // With a default sub-warehouse, the local code and name are blanked and CODSUBALM_SEL
            // is sent instead.
            String sAlmDefApk = BOUtil.null2blank(BOUtil.configuracionAdicional.get("AlmDefApk"));
            if(sAlmDefApk.length()>0) {
                iManUbi.putExtra("CODLOC", "");
                iManUbi.putExtra("NOMLOC", "");
                iManUbi.putExtra("CODSUBALM_SEL", sAlmDefApk);
            }
            startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);
        },selArb -> {//CenCos2
            for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                if(lstItem == selArb) {
                    lstItem.setSel(true);
                    lvAdapterItems.notifyDataSetChanged();
                    break;
                }
            }
            String sFilOrdArbPad = "";
            String sFiltro_Sel_CenCos = "";
            DocDAO cabDAO = DocDAO.getInstance(getContext());
            // Reads the header fields of the current document type. For the CENCOS2 field, Param1
            // is split at its first "|": the text before it becomes FILORDARBPAD and the text
            // after it becomes FILTRO_SEL. Example: "A|B|C" gives "A" and "B|C". With no "|" both
            // stay empty, and if several CENCOS2 fields exist the last one wins.
            ArrayList<Campos> lstCampos = cabDAO.getCampos("E1", GenerarEventoPaqActivity.mCab.getCodDoc(), "CAB", null);
            for (int i1 = 0; i1 < lstCampos.size(); i1++) {
                Campos cam = lstCampos.get(i1);
                if (cam.getCampo().equalsIgnoreCase("CENCOS2")) {
                    if(cam.getParam1().length()>0) {
                        int iPosIni = cam.getParam1().indexOf("|");
                        if(iPosIni>-1) {
                            sFiltro_Sel_CenCos = cam.getParam1().substring(iPosIni+1);
                            sFilOrdArbPad = cam.getParam1().substring(0,iPosIni);
                        }
                    }
                }
            }
            Intent iCenCosApk = new Intent(getContext(), CencosActivity.class);
            iCenCosApk.putExtra("OPCION_PARAM1", "");
            iCenCosApk.putExtra("OPCION_PARAM2", "");
            iCenCosApk.putExtra("OPCION_PARAM3", "");
            iCenCosApk.putExtra("INDEX", "");
            iCenCosApk.putExtra("CAMPO_ORIGEN", "");
            iCenCosApk.putExtra("FILTRO_SEL", sFiltro_Sel_CenCos);
            iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad);
            startActivityForResult(iCenCosApk, BOUtil.RESULT_CODE_CENCOS2);
        });

        lvTabDocItems.setAdapter(lvAdapterItems);
        lvAdapterItems.notifyDataSetChanged();
        // creaBoton needs etCode and recyclerView, found above. The two option lookups only set
        // fields.
        creaBoton();
        leeOpcionUnoUnoTareoAPK();
        verificaParametros();

        // The listeners are attached before the switches take the activity's filter values, so a
        // setChecked that changes state below already refilters. The eventoLisItem call at the end
        // builds the filter even when none changes.
        this.sw_docgen.setOnCheckedChangeListener((buttonView, isChecked) -> {
            eventoLisItem();
        });
        this.sw_estado.setOnCheckedChangeListener((buttonView, isChecked) -> {
            eventoLisItem();
        });
        this.sw_activo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            eventoLisItem();
        });
        if(GenerarEventoPaqActivity.FIL_DOCGEN_APK!=null) {
            // The switch follows the activity's stored filter: DesAux is read as a boolean, and
            // the label is coloured to show that a preset applies.
            this.sw_docgen.setChecked(BOUtil.null2Boolean(GenerarEventoPaqActivity.FIL_DOCGEN_APK.getDesAux()));
            this.sw_docgen.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if(GenerarEventoPaqActivity.FIL_ESTADO_APK!=null) {
            this.sw_estado.setChecked(BOUtil.null2Boolean(GenerarEventoPaqActivity.FIL_ESTADO_APK.getDesAux()));
            // A non-blank Param1 is shown in the switch label, for example "Estado [X]".
            String nuevoEstado = BOUtil.null2blank(GenerarEventoPaqActivity.FIL_ESTADO_APK.getParam1());
            if(nuevoEstado.length()>0)
                sw_estado.setText("Estado ["+nuevoEstado+"]");
            this.sw_estado.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
        if(GenerarEventoPaqActivity.FIL_ACTIVO_APK!=null) {
            this.sw_activo.setChecked(BOUtil.null2Boolean(GenerarEventoPaqActivity.FIL_ACTIVO_APK.getDesAux()));
            this.sw_activo.setTextColor(getResources().getColor(R.color.colorPrimary));
        }

        eventoLisItem();
        return view;
    }
    /**
     * Toggles the sel flag of the exact item object passed, by identity, then refilters the
     * package list for the new selection.
     */
    private void seleccionarItem(MovDet item) {
        for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
        }
        for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
            if(lstItem==item) {
                lstItem.setSel(!item.isSel());
            }
        }
        lvAdapterItems.notifyDataSetChanged();

        eventoLisItem();
    }

    /**
     * With any item selected, each selected item adds to totalLista the Saldo of filtered rows
     * with its NumIte (all filtered rows if it has none), and adds to total the Saldo of its "SI"
     * rows in the full list. With none selected, all rows count. Example: filtered Saldo values 5
     * and 3, with the 5 marked, give total 5.0, totalLista 8.0 and porAva 62.5.
     */
    private void dibujarTotales() {
        double total = 0;
        double totalLista = 0;
        boolean itemsSeleccionados = false;
        for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
            if(lstItem.isSel()) {
                itemsSeleccionados = true;
                break;
            }
        }
        if(itemsSeleccionados) {
            for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
                if(lstItem.isSel()) {
                    String numIteSel = lstItem.getFormatNumIte();
                    // lvAdapter is still null on the first call from onCreateView, so totalLista
                    // is 0 then.
                    if(this.lvAdapter!=null)
                    for (JSONObject vFilter : this.lvAdapter.itemsModelListFiltered) {
                        if(numIteSel.length()>0) {
                            try {
                                if (vFilter.getString("NumIte").trim().equalsIgnoreCase(numIteSel.trim())) {
                                    totalLista = totalLista + BOUtil.null2Double(vFilter.getString("Saldo"));
                                }
                            } catch (Exception e) {
                            }
                        } else {
                            try {
                                // BOUtil.null2Double parses list totals, while the selected totals
                                // use new Double, whose NumberFormatException is caught and skips
                                // that row.
                                totalLista = totalLista + BOUtil.null2Double(vFilter.getString("Saldo"));
                            } catch (Exception e) {
                            }
                        }
                    }
                    for (JSONObject v : paquetesStringPantalla) {
                        try {
                            if(numIteSel.length()>0) {
                                if (v.getString("SELECCIONADO").equalsIgnoreCase("SI") && v.getString("NumIte").trim().equalsIgnoreCase(numIteSel.trim())) {
                                    total = total + new Double(v.getString("Saldo"));
                                }
                            } else {
                                if (v.getString("SELECCIONADO").equalsIgnoreCase("SI")) {
                                    total = total + new Double(v.getString("Saldo"));
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {
                        }
                    }
                }
            }
        } else {
            if(this.lvAdapter!=null) {
                for (JSONObject vFilter : this.lvAdapter.itemsModelListFiltered) {
                    try {
                        totalLista = totalLista + BOUtil.null2Double(vFilter.getString("Saldo"));
                    } catch (Exception e) {
                    }
                }
            }
            for (JSONObject v : paquetesStringPantalla) {
                try {
                    if (v.getString("SELECCIONADO").equalsIgnoreCase("SI"))
                        total = total + new Double(v.getString("Saldo"));
                } catch (JSONException | NumberFormatException e) {
                }
            }
        }
        double porAva = (total/totalLista)*100;
        // porAva is passed to BOUtil.redondear with the pattern "0" for display.
        titulo = "Total : " + total + " / Total Lista : " + totalLista + " / % Ava : " + BOUtil.redondear(porAva, "0") + "%";

        this.textViewTitulo.setText(titulo);
    }
    private void leeOpcionUnoUnoTareoAPK() {
        // The flag turns on only for a row whose DesAux, trimmed and upper-cased, is "S";
        // otherwise it keeps its default false.
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "UnoUnoTareoApk", "A");
        if(obj!=null && obj.getDesAux().toUpperCase().trim().equals("S")) {
            this.UnoUnoTareoApk = true;
        }
    }

    private void verificaParametros() {
        // Only Param3 of the Val_Paq_Online row is read.
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Online", "A");
        if(obj!=null) {
            if(obj.getParam3()!=null)
                this.Val_Paq_Online = obj.getParam3().toUpperCase().trim();
        }
    }

    /**
     * Builds a one-column grid with a single "Validar" button that processes the field text and
     * clears it, then clears and focuses the field. Each call replaces the adapter.
     */
    private void creaBoton() {

        String registro = " Validar ";

        sectionAdapter = new SectionedRecyclerViewAdapter();

        DataSectionButton ds = new DataSectionButton("Titulo", new Eventos(" " + registro,
                R.drawable.employee3), new DataSectionButton.ClickEvent() {
            @Override
            public void onClick() {
                String codigo=etCode.getText().toString().trim();
                processPaquetes(codigo);
                etCode.setText("");
            }
        }
        );
        sectionAdapter.addSection(ds);

        //set up your recycler view as usual
        GridLayoutManager glm = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(glm);
        //sectionAdapter al recyclew view
        recyclerView.setAdapter(sectionAdapter);
        etCode.setText("");
        etCode.requestFocus();
    }

    /**
     * Joins the formatted NumIte of selected items with ";" and drops the trailing one, for
     * example "001;003". It then builds a new adapter over the full list and the items, with
     * history and quantity callbacks, and filters it with a JSON such as
     * {"Items":"001;003","CodDocGen":true,"Estado":false,"PaqFlkAct":true}. Switch keys hidden by
     * ChkPaqApk are removed, so they play no part in the filter.
     */
    private void eventoLisItem() {
        String numIteSel = "";
        for (MovDet lstItem:GenerarEventoPaqActivity.lstItems) {
            if(lstItem.isSel())
                numIteSel = numIteSel + (lstItem.getFormatNumIte()) + ";";
        }
        if(numIteSel.length()>0)
            numIteSel = numIteSel.substring(0,numIteSel.length()-1);

        lvAdapter = new SeleccionPaqueteEventoAdapter(getContext(), this.paquetesStringPantalla, GenerarEventoPaqActivity.lstItems,
                oPaquete -> {//FRMHIS
                    PaquetesService pServ = new PaquetesService(getContext());
                    // The history modal's processed JSON is not used here.
                    pServ.mostrarModalHistorico(oPaquete,
                            processedJson -> {
                            }
                    );
                },
                position->{
                    try {
                        // The quantity callback's position indexes paquetesStringPantalla in
                        // frmCambiarCantidad; a JSONException from it is dropped.
                        frmCambiarCantidad(position);
                    } catch (JSONException e) {
                    }
                }
        );
        lvTabDoc.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
        JSONObject j = new JSONObject();
        try {
            j.put("Items", numIteSel);
            j.put("CodDocGen", this.sw_docgen.isChecked());
            j.put("Estado", this.sw_estado.isChecked());
            j.put("PaqFlkAct", this.sw_activo.isChecked());
            String sChkPaqApk = BOUtil.null2blank(BOUtil.configuracionAdicional.get("ChkPaqApk"));
            if(sChkPaqApk!=null) {
                String[] parts = sChkPaqApk.split(";");
                for (int i = 0; i < parts.length; i++) {
                    if(BOUtil.null2blank(parts[i]).length()>0) {
                        switch (i) {
                            case 0://DocGen
                                if (!parts[i].equalsIgnoreCase("S"))
                                    j.remove("CodDocGen");
                                break;
                            case 1://Estado
                                if (!parts[i].equalsIgnoreCase("S"))
                                    j.remove("Estado");
                                break;
                            case 2://Activo
                                if (!parts[i].equalsIgnoreCase("S"))
                                    j.remove("PaqFlkAct");
                                break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
        lvAdapter.getFilter().filter(j.toString());
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * Edits CANT_DIG of the row at position in paquetesStringPantalla. The dialog cannot be
     * dismissed by back or outside touch. Minus steps down by 1 but never below 0: 2.0 becomes
     * 1.0, while 0.5 stays 0.5 because -0.5 is rejected. Plus has no upper limit. Accepting writes
     * the value back as a number, and an empty field shows a warning and keeps the dialog open.
     */
    public void frmCambiarCantidad(final int position) throws JSONException {
        Double cantidadPedida = BOUtil.null2Double(this.paquetesStringPantalla.get(position).getString("CANT_DIG"));


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle("Cambiar cantidad");
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setCancelable(false);

        alertDialogCanTot = builder.create();
        View dialoglayout = alertDialogCanTot.getLayoutInflater().inflate(R.layout.layout_frm_cambiar_cantidad_movdet, frameView);
        EditText cantidad = dialoglayout.findViewById(R.id.cantidad);
        cantidad.setText(cantidadPedida.toString());
        Button btnLess = dialoglayout.findViewById(R.id.btnLess);
        btnLess.setOnClickListener((v) -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant = cant-1;
                if (cant>=0)
                    cantidad.setText("" + cant);
            }
        });
        Button btnAdd = dialoglayout.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener((v) -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant += 1;
                cantidad.setText("" + cant);
            }
        });

        Button btnCancelar = dialoglayout.findViewById(R.id.btnCancelar);
        Button btnGenDoc = dialoglayout.findViewById(R.id.btnGenDoc);

        btnCancelar.setOnClickListener(view -> {
            // BOUtil.evalBlockButton gates both dialog buttons; a false result ignores the click.
            if (BOUtil.evalBlockButton()) {
                mLastBsq = 0;
                alertDialogCanTot.cancel();
            }
        });
        btnGenDoc.setOnClickListener(view -> {
            if (BOUtil.evalBlockButton()) {
                if (BOUtil.null2blank(cantidad.getText().toString()).length() == 0) {
                    BOUtil.alertView(getContext(), "Advertencia", "Ingresar Cantidad");
                    return;
                }
                alertDialogCanTot.cancel();
                try {
                    this.paquetesStringPantalla.get(position).put("CANT_DIG", BOUtil.null2Double(cantidad));
                } catch (JSONException e) {
                }
                lvAdapter.notifyDataSetChanged();
            }
        });
        alertDialogCanTot.show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Runs in three passes. The first stops if a row already marked "SI" has this exact IdPaq or
     * RefInt. The second stops if no row in the full list has it. The third looks through the
     * filtered rows and marks "SI" on the full-list row with the same IdPaq, or else RefInt,
     * ignoring case. A code that exists but belongs to a row the filter hides changes nothing and
     * shows no message.
     */
    private void processPaquetes(String codigo) {
        if (BOUtil.null2blank(codigo).length() == 0)
            return;
        boolean existePaquete = false;
        boolean paqueteEncontrado = false;
        boolean refInt = false;
        for (JSONObject v : paquetesStringPantalla) {
            // IdPaq and RefInt are checked in separate try blocks, so a row without RefInt still
            // has its IdPaq tested.
            try {
                if (v.getString("IdPaq").equals(codigo) && v.getString("SELECCIONADO").equalsIgnoreCase("SI")) {
                    existePaquete = true;
                }
            } catch (JSONException e) {
            }
            try {
                if (v.getString("RefInt").equals(codigo) && v.getString("SELECCIONADO").equalsIgnoreCase("SI")) {
                    refInt = true;
                }
            } catch (JSONException e) {
            }
        }
        if(existePaquete) {
            Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
            return;
        }
        if(refInt) {
            Toast.makeText(getContext(), "El paquete con serie externa " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first two passes compare with equals, so "abc" against IdPaq "ABC" ends in the
        // not-found message before the case-insensitive third pass runs.
        for (JSONObject v : paquetesStringPantalla) {
            try {
                if (v.getString("IdPaq").equals(codigo)) {
                    paqueteEncontrado = true;
                    break;
                }
            } catch (JSONException e) {
            }
            try {
                if (v.getString("RefInt").equals(codigo)) {
                    paqueteEncontrado = true;
                    break;
                }
            } catch (JSONException e) {
            }
        }
        if(!paqueteEncontrado) {
            Toast.makeText(getContext(), "El paquete " + codigo + " no se encontró.", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean agregado = false;
        String msg = "";
        for (JSONObject vFilter : lvAdapter.itemsModelListFiltered) {
            // Once one row is marked, the flag skips the remaining filtered rows, so a single code
            // marks at most one row.
            if(!agregado) {
                for (JSONObject v : paquetesStringPantalla) {
                    try {
                        if (vFilter.getString("IdPaq").equalsIgnoreCase(v.getString("IdPaq"))
                                && BOUtil.null2blank(codigo).equalsIgnoreCase(v.getString("IdPaq"))) {
                            v.put("SELECCIONADO", "SI");
                            msg = "Se agregó el paquete " + vFilter.getString("IdPaq");
                            agregado = true;
                            break;
                        } else if (vFilter.getString("RefInt").equalsIgnoreCase(v.getString("RefInt"))
                                && BOUtil.null2blank(codigo).equalsIgnoreCase(v.getString("RefInt"))) {
                            v.put("SELECCIONADO", "SI");
                            msg = "Se agregó el paquete con serie externa " + vFilter.getString("RefInt");
                            agregado = true;
                            break;
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
        if(agregado)
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();

        // Totals are redrawn and the list refreshed even when nothing was added.
        dibujarTotales();
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * Saves the value in the static saldo_json and appends it to titulo. Example: 4.0 with
     * cantidad_total 10.0 appends " : 4.0 de 10.0".
     */
    public void mostrar_titulo(Double saldo_acumulado) {
        this.saldo_json = saldo_acumulado;

        textViewTitulo.setText(titulo + " : " + saldo_acumulado + " de " + cantidad_total);
    }

    /**
     * Edits RefInt of the row at position, prefilled with its current value; blank input is
     * rejected with an alert. After saving, it removes the saldos entry for position in
     * MarcasFragment, sums the rest into the title, rebuilds the button (which clears the code
     * field) and closes the dialog.
     */
    public void mostrarVentanaCase(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(null);
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        final AlertDialog alertDialog = builder.create();
        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_input_case, frameView);

        EditText edtNroReg = dialoglayout.findViewById(R.id.edtNroReg);
        Button btn_editar = dialoglayout.findViewById(R.id.btn_editar);
        edtNroReg.setText(BOUtil.getJsonKey2String(paquetesStringPantalla.get(position), "RefInt"));

        btn_editar.setOnClickListener(view -> {
            if(BOUtil.null2blank(edtNroReg).length()==0) {
                BOUtil.alertView(getContext(), "Validar", "Ingresar Nro de serie.");
                return;
            }
            try {
                paquetesStringPantalla.get(position).put("RefInt", BOUtil.null2blank(edtNroReg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lvAdapter.notifyDataSetChanged();
            Double saldo_acumulado = new Double(0);
            MarcasFragment.saldos.remove(position);
            for (Double s:  MarcasFragment.saldos) {
                saldo_acumulado += s;
            }
            mostrar_titulo(saldo_acumulado);
            creaBoton();
            alertDialog.cancel();
        });
        alertDialog.show();
    }
}
