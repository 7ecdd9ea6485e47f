/*
 * Lets the user choose transfer items and mark their packages as picked by camera scan, typed code
 * or a bulk action, then shows picked saldo against listed saldo. Items come from the static
 * GenerarTransferencia.lstItems, and package rows are JSON objects in the static
 * paquetesStringPantalla. Both lists are shared with the adapters and survive view rebuilds. Item
 * selection drives eventoLisItem, which builds a new TransferenciaPaquetesAdapter filtered to the
 * selected item numbers; processPaquetes and the mark-all button write SELECCIONADO="SI" on rows;
 * dibujarTotales turns those marks into the title. The location and cost-centre pickers report
 * back through onActivityResult, which copies the choice onto the selected items and their
 * matching rows.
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.SeleccionItemAdapter;
import com.dravoza.sidigeerp.adapter.TransferenciaPaquetesAdapter;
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

public class SeleccionTransferenciaPaqFragment extends Fragment{


    public static ArrayList<Anexos> anexos=new ArrayList<Anexos>();

    public static ArrayList<String> anexosString=new ArrayList<>();

    public static ArrayList<String> paquetesString=new ArrayList<>();

    /**
     * Package rows as JSON objects. The code reads the keys IdPaq, NumIte, Saldo, SELECCIONADO,
     * CodDoc, NumDoc and RefInt, and writes SELECCIONADO, IdUbi, DesUbi, CenCos2Dig and RefInt.
     * Because the list is static, marks made here outlast the fragment's view and its instance.
     */
    public static ArrayList<JSONObject> paquetesStringPantalla=new ArrayList<>();

    /**
     * Holds the last total passed to mostrar_titulo.
     */
    public static Double saldo_json=new Double("0");

    private TextView textViewTitulo;

    /**
     * Starts at zero and is replaced in onCreateView only when BOUtil.json_temporal has a
     * non-blank CanTot; mostrar_titulo shows it as the "de" figure.
     */
    private Double cantidad_total=new Double(0);


    /**
     * dibujarTotales sets this to the last built totals line, and mostrar_titulo uses it as a
     * prefix.
     */
    private String titulo="";

    public static boolean Ver_Responsables=true;


    /**
     * Filled in onCreateView from the TabBusPaq record under TabDocScanActivity.param3; its Param1
     * names the detail list read into maetabdet_scannerEventosFragment.
     */
    public static Maetabdet TabBusPaq;

    public static List<Maetabdet> maetabdet_scannerEventosFragment;

    /**
     * Column settings taken from the detail codes FIL01PAQAPK and FIL02PAQAPK: DesAux, plus
     * DesAux1 blanked when null. They are static, so when no detail matches they keep whatever an
     * earlier load set.
     */
    public static String apk_col1="";
    public static String apk_sep_col1="";
    public static String apk_col2="";
    public static String apk_sep_col2="";

    private boolean valida_cantidad=false;

    private TextView edt_nombreUbicacion, edt_nombreLocal;

    private ListView lvTabDoc, lvTabDocItems;
    private TransferenciaPaquetesAdapter lvAdapter;
    private ArrayAdapter lvAdapterItems;
    /**
     * The cleaned code of the last scan that was processed; the scan paths drop a result that
     * repeats it.
     */
    private String lastText;
    private BarcodeCallback callback = new BarcodeCallback() {

        @Override
        public void barcodeResult(BarcodeResult result) {
            // Exceptions thrown while processing a scan are caught and dropped, so a failing code
            // leaves no trace beyond the missing toast.
            if(result == null) return;

            try {
                // lastText holds the cleaned code, and here it is compared with the cleaned text,
                // so a code held in front of the camera is treated as a repeat.
                if(result.getText() == null || BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result)).equals(lastText)) {

                } else {
                    lastText = BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result));
                    processPaquetes(lastText);
                }
            } catch (NullPointerException ex) {
            } catch(Exception ex) {
            }

        }

        // Candidate points during decoding are not used.
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };
    private BeepManager beepManager;
    private Button btn_buscar_ubicacion, btnSeleccionarTodo, btnSeleccionarTodoTab01, btnDesseleccionarTodoTab01;

    private View view;

    private RecyclerView recyclerView;

    private SectionedRecyclerViewAdapter sectionAdapter;

    private EditText etCode;

    private Button  buttonManual;

    /**
     * Set to true by leeOpcionUnoUnoTareoAPK only when the UnoUnoTareoApk record's DesAux is "S";
     * nothing in this class sets it back.
     */
    private boolean UnoUnoTareoApk = false;
    /**
     * Upper-cased, trimmed Param3 of the Val_Paq_Online record; stays null when the record or its
     * Param3 is missing.
     */
    private String Val_Paq_Online;

    /**
     * tab01 holds the item list and tab02 the package list; the tab listener shows one and hides
     * the other.
     */
    private LinearLayout tab01;
    private LinearLayout tab02;
    public TabLayout tabs;

    /**
     * Receives the two picker results. Both branches refresh lvAdapterItems and lvAdapter, so
     * onCreateView must have run first; the refresh also happens when data is null, as on a
     * cancelled picker.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cost-centre result: each selected item gets the help text, and each JSON row whose
        // trimmed NumIte equals the item's formatted number, ignoring case, gets CenCos2Dig. For
        // example, item "001" matches a row with NumIte " 001 ".
        if (requestCode == BOUtil.RESULT_CODE_CENCOS2) {
            if (data != null) {
                String CodCta = BOUtil.null2blank(data.getStringExtra("CODIGO"));
                String DesCta = BOUtil.null2blank(data.getStringExtra("NOMBRE"));
                for (MovDet det : GenerarTransferencia.lstItems) {
                    if (det.isSel()) {
                        String numIteSel = det.getFormatNumIte();
                        det.setTextoAyudaCenCos2("CenCos2: " + CodCta + " - " + DesCta);
                        for (JSONObject v : paquetesStringPantalla) {
                            try {
                                if (v.getString("NumIte").trim().equalsIgnoreCase(numIteSel))
                                {
                                    v.put("CenCos2Dig",CodCta);
                                    continue;
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                }
            }
            lvAdapterItems.notifyDataSetChanged();
            lvAdapter.notifyDataSetChanged();
        }
        else if (requestCode == BOUtil.RESULT_CODE_MANUBI) {
            if (data != null) {
                String idLoc = BOUtil.null2blank(data.getStringExtra("idUbi"));
                String desLoc = BOUtil.null2blank(data.getStringExtra("desUbi"));
                String CodSubAlm = BOUtil.null2blank(data.getStringExtra("codSubAlm"));
                for (MovDet det : GenerarTransferencia.lstItems) {
                    if (det.isSel()) {
                        String numIteSel = det.getFormatNumIte();
                        det.setTextoAyuda("IdUbi: " + idLoc + " / DesUbi: " + desLoc);
                        for (JSONObject v : paquetesStringPantalla) {
                            try {
                                if (v.getString("NumIte").trim().equalsIgnoreCase(numIteSel)) {
                                    v.put("IdUbi", idLoc);
                                    v.put("DesUbi", desLoc);
                                }
                            }
                            catch (JSONException e) {
                            }
                        }

                        det.setIdUbiDig(idLoc);
                        det.setCodSubAlmDig(CodSubAlm);
                    }
                }
                lvAdapterItems.notifyDataSetChanged();
                BOUtil.idUbi = idLoc;
                edt_nombreUbicacion.setText("Ubicación: " + idLoc + " - " + desLoc);
            }
            lvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the board configuration screen with the maetabdet setting from
     * BOUtil.configuracionAdicional. Request code 0 matches neither branch of onActivityResult, so
     * its result is not processed here.
     */
    private void mostrarConfigTablero() {
        Intent accion = new Intent(getContext(), ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", "");
        accion.putExtra("OPCION_PARAM2", "");
        accion.putExtra("OPCION_PARAM3", BOUtil.configuracionAdicional.get("maetabdet"));
        accion.putExtra("DESOPC", "Configuración MaetabDet");
        accion.putExtra("CAR_INI", false);
        startActivityForResult(accion, 00);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.fragment_seleccion_transferencia_paq, container, false);

        Button btnActivarCamara = view.findViewById(R.id.btnActivarCamara);

        Button btnConfigurar = view.findViewById(R.id.btnConfigurar);
        btnConfigurar.setOnClickListener(v -> mostrarConfigTablero());

        UsuarioDAO uDao = UsuarioDAO.getInstance(getContext());
        // The configuration button is shown only to admins.
        if (uDao.isAdmin(getContext())){
            btnConfigurar.setVisibility(View.VISIBLE);
        }

        else {
            btnConfigurar.setVisibility(View.GONE);
        }



        // The camera modal passes decoded text to the first callback only; the text and reader
        // callbacks do nothing. The raw text is compared, ignoring case, with the cleaned lastText
        // before it is cleaned and processed.
        btnActivarCamara.setOnClickListener(view -> {
            ScannerComponent scannerComponent = ScannerComponent.getInstance(getContext(), "Buscar [Paquete] ", false);
            scannerComponent.showModal(
                    scanQR -> {
                        try {
                            if (scanQR == null || scanQR.equalsIgnoreCase(lastText)) {
                                return;
                            }
                            lastText = BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(scanQR));
                            processPaquetes(lastText);
                        } catch (NullPointerException ex) {
                        } catch (Exception ex) {
                        }
                    },
                    scanTXT -> {

                    },
                    scanLector-> {

                    });
        });

        etCode = view.findViewById(R.id.etCode);
        btnSeleccionarTodoTab01 = view.findViewById(R.id.btnSeleccionarTodoTab01);
        btnDesseleccionarTodoTab01 = view.findViewById(R.id.btnDesseleccionarTodoTab01);

        tab01 = view.findViewById(R.id.tab01);
        tab02 = view.findViewById(R.id.tab02);

        tabs = view.findViewById(R.id.tabs);
        // The listener is removed before the tabs are rebuilt so that adding the first tab, which
        // selects it, does not run the handler on a half-built view.
        tabs.setOnTabSelectedListener(null);
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("ITEMS"));
        tabs.addTab(tabs.newTab().setText("PAQUETE"));
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is ITEMS. Any other position is PAQUETE, which recomputes the totals
                // and focuses the code field so scanner keystrokes land there.
                if (tab != null) {
                    if (tab.getPosition() == 0) {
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


        edt_nombreLocal = view.findViewById(R.id.nombreLocal);

        edt_nombreUbicacion = view.findViewById(R.id.nombreUbicacion);

        textViewTitulo = view.findViewById(R.id.scanerTitle);

        btn_buscar_ubicacion = view.findViewById(R.id.btn_buscar_ubicacion);

        btnSeleccionarTodo = view.findViewById(R.id.btnSeleccionarTodo);

        edt_nombreUbicacion.setText("Ubicación: --SELECCIONAR--");

        recyclerView = view.findViewById(R.id.recyclerview);

        edt_nombreLocal.setText(GenerarTransferencia.nombreLocal);

        // 0x42 is the Enter key code. The listener does not check the key action, so it runs on
        // both key down and key up; the second call finds the field cleared, and processPaquetes
        // returns at its blank check.
        etCode.setOnKeyListener( (v, keyCode, event) -> {
            // Enter key
            if (keyCode == 0x42){
                String codigo = etCode.getText().toString().trim().replace("\n", "");
                processPaquetes(codigo);
                etCode.setText("");
                return true;
            }
            return false;
        });

        // numIteSel ends as the formatted number of the last selected item. It is empty when
        // nothing is selected or the selected item has a blank number, and then the picker is not
        // opened.
        btn_buscar_ubicacion.setOnClickListener(view -> {

            String numIteSel = "";
            for (MovDet det : GenerarTransferencia.lstItems) {
                if (det.isSel()) {
                    numIteSel = det.getFormatNumIte();
                }
            }
            if (numIteSel.length() == 0) {
                BOUtil.alertView(getContext(), "Validar", "Debe seleccionar un Item.");
            }
            else {
                Intent iManUbi = new Intent(getContext(), ManUbi.class);
                iManUbi.putExtra("CALLBACK", "S");
                iManUbi.putExtra("SELECCIONABLE", "S");
                iManUbi.putExtra("OCULTAR_HISTORICO", true);
                String sAlmDefApk = BOUtil.null2blank(BOUtil.configuracionAdicional.get("AlmDefApk"));
                if (sAlmDefApk.length() > 0) {
                    iManUbi.putExtra("CODSUBALM_SEL", sAlmDefApk);
                }
                SeleccionTransferenciaPaqFragment.this.startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);
            }
        });


        UsuarioDAO uDAOO = UsuarioDAO.getInstance(getContext());
        uDAOO.getSesionUsuario();

        // Select-all and deselect-all change every item, then eventoLisItem rebuilds the package
        // list for the new selection.
        btnSeleccionarTodoTab01.setOnClickListener(view -> {
            for (MovDet deta : GenerarTransferencia.lstItems) {
                deta.setSel(true);
            }
            lvAdapterItems.notifyDataSetChanged();
            eventoLisItem();
        });
        btnDesseleccionarTodoTab01.setOnClickListener(view -> {
            for (MovDet deta : GenerarTransferencia.lstItems) {
                deta.setSel(false);
            }
            lvAdapterItems.notifyDataSetChanged();
            eventoLisItem();
        });

        // The mark-all button is shown only to admins.
        if (uDao.isAdmin(getContext())){
            btnSeleccionarTodo.setVisibility(View.VISIBLE);
        }
        else {
            btnSeleccionarTodo.setVisibility(View.GONE);
        }

        // Marks packages in bulk. For each selected item and each row in the filtered list, it
        // looks for the row in paquetesStringPantalla with the same IdPaq, where the filtered
        // row's CodDoc and NumDoc equal the item's, and also its NumIte when the item's formatted
        // number is non-blank. The first such row is marked, and the break moves on to the next
        // filtered row.
        btnSeleccionarTodo.setOnClickListener(view -> {
            boolean hasItemSel = false;
            for (MovDet det : GenerarTransferencia.lstItems) {
                if (det.isSel()) {
                    hasItemSel = true;
                }
            }

            if (hasItemSel == false) {
                BOUtil.alertView(getContext(), "Validar", "Debe seleccionar un Item");
                return;
            }
            for (MovDet det : GenerarTransferencia.lstItems) {
                if (det.isSel()) {
                    String numIteSel = det.getFormatNumIte();
                    if (lvAdapter.itemsModelListFiltered.size() > 0) {
                        for (JSONObject vFilter: lvAdapter.itemsModelListFiltered) {
                            for (JSONObject v : paquetesStringPantalla) {
                                if (BOUtil.null2blank(det.getFormatNumIte()).length()>0){
                                    try {
                                        if (vFilter.getString("CodDoc").equalsIgnoreCase(det.getCodDoc()) &&
                                                vFilter.getString("NumDoc").equalsIgnoreCase(det.getNumDoc()) &&
                                                vFilter.getString("IdPaq").equalsIgnoreCase(v.getString("IdPaq")) &&
                                                vFilter.getString("NumIte").equalsIgnoreCase(det.getFormatNumIte()))
                                        {
                                            v.put("SELECCIONADO", "SI");
                                            break;
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                                else{
                                    try {
                                        if (vFilter.getString("CodDoc").equalsIgnoreCase(det.getCodDoc()) &&
                                                vFilter.getString("IdPaq").equalsIgnoreCase(v.getString("IdPaq")) &&
                                                vFilter.getString("NumDoc").equalsIgnoreCase(det.getNumDoc()))
                                        {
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
            // Re-setting the same adapter makes the list redraw with the new marks.
            dibujarTotales();
            lvTabDoc.setAdapter(lvAdapter);
        });


        // Column configuration: TabBusPaq is read under TabDocScanActivity.param3, then its detail
        // list is read by Param1; the codes are compared after upper-casing.
        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
        TabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");
        if (TabBusPaq != null) {
            maetabdet_scannerEventosFragment = MaetabdetDAO.getInstance(getContext()).getMaeTabDetxCodigo(TabBusPaq.getParam1(), "A");

            if (maetabdet_scannerEventosFragment != null) {
                for (Maetabdet item : maetabdet_scannerEventosFragment) {

                    //Columna 1

                    if (item.getCodIte().toUpperCase().equals("FIL01PAQAPK")) {
                        apk_col1 = item.getDesAux();
                        apk_sep_col1 = BOUtil.null2blank(item.getDesAux1());

                    }

                    //Columna 2
                    if (item.getCodIte().toUpperCase().equals("FIL02PAQAPK")) {
                        apk_col2 = item.getDesAux();
                        apk_sep_col2 = BOUtil.null2blank(item.getDesAux1());
                    }
                }
            }

        }




        // Only a non-blank CanTot replaces the zero default of cantidad_total.
        if (BOUtil.null2blank(BOUtil.json_temporal.get("CanTot")).length()>0)
        {
            cantidad_total= new Double(BOUtil.json_temporal.get("CanTot"));
        }



        // dibujarTotales replaces this title at once. On a fresh instance lvAdapter is still null
        // here, so Total Lista comes out 0 and only marked rows add to Total.
        textViewTitulo.setText(titulo);
        dibujarTotales();


        buttonManual = view.findViewById(R.id.buttonManual);

        // The length check uses the untrimmed text, so a field of only spaces gets no toast and is
        // then dropped by the blank check in processPaquetes. The field is cleared in both cases.
        buttonManual.setOnClickListener(v -> {
            String codigo = etCode.getText().toString().trim();
            if (etCode.getText().toString().length()>0) {
                processPaquetes(codigo);
            } else {
                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
            }

            etCode.setText("");

        });

        beepManager = new BeepManager(getActivity());
        lvTabDoc = view.findViewById(R.id.lvTabDoc);

        lvTabDocItems = view.findViewById(R.id.lvTabDocItems);

        // The callbacks are: toggle selection, open the location picker for one item, and open the
        // cost-centre picker for one item. Both pickers first make the chosen item the only
        // selected one, so the result handler applies to it alone.
        lvAdapterItems = new SeleccionItemAdapter(getContext(), GenerarTransferencia.lstItems, deta -> {
            seleccionarItem(deta);
        }, selUbi -> {
            for (MovDet deta : GenerarTransferencia.lstItems) {
                deta.setSel(deta == selUbi);
            }
            lvAdapterItems.notifyDataSetChanged();
            Intent iManUbi = new Intent(getContext(), ManUbi.class);
            iManUbi.putExtra("CALLBACK", "S");
            iManUbi.putExtra("CODLOC", GenerarTransferencia.codigoLocal);
            iManUbi.putExtra("NOMLOC", GenerarTransferencia.nombreLocal);
            iManUbi.putExtra("SELECCIONABLE", "S");
            iManUbi.putExtra("OCULTAR_HISTORICO", false);


            // With a default sub-warehouse configured, the local code and name are blanked and the
            // sub-warehouse is sent as the picker's preselection instead.
            String sAlmDefApk = BOUtil.null2blank(BOUtil.configuracionAdicional.get("AlmDefApk"));
            if (sAlmDefApk.length() > 0) {
                iManUbi.putExtra("CODLOC", "");
                iManUbi.putExtra("NOMLOC", "");
                iManUbi.putExtra("CODSUBALM_SEL", sAlmDefApk);
            }
            SeleccionTransferenciaPaqFragment.this.startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);
        }, selCenCos2 -> {
            for (MovDet deta : GenerarTransferencia.lstItems) {
                deta.setSel(deta == selCenCos2);
            }
            lvAdapterItems.notifyDataSetChanged();

            // The CENCOS2 header field's Param1 is split at its first "|": the part before it
            // becomes FILORDARBPAD and the part after it FILTRO_SEL. For example, "A|B" gives "A"
            // and "B". A later matching field overwrites an earlier one, and with no "|" both stay
            // empty.
            String sFiltro_Sel_CenCos = "";
            String sFilOrdArbPad = "";

            ArrayList<Campos> lstCampos = DocDAO.getInstance(getContext()).getCampos("E1", GenerarTransferencia.mCab.getCodDoc(), "CAB", null);
            for (int i = 0; i < lstCampos.size(); i++) {
                Campos cam = lstCampos.get(i);
                if (cam.getCampo().equalsIgnoreCase("CENCOS2") && cam.getParam1().length() > 0) {
                    int iPosIni = cam.getParam1().indexOf("|");
                    if (iPosIni > -1) {
                        sFiltro_Sel_CenCos = cam.getParam1().substring(iPosIni + 1);
                        sFilOrdArbPad = cam.getParam1().substring(0, iPosIni);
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

        // Order matters: the item adapter and creaBoton need their views found above, and
        // eventoLisItem must run last because it creates lvAdapter, which dibujarTotales,
        // processPaquetes and onActivityResult read.
        lvTabDocItems.setAdapter(lvAdapterItems);
        lvAdapterItems.notifyDataSetChanged();
        creaBoton();
        leeOpcionUnoUnoTareoAPK();
        verificaParametros();


        eventoLisItem();



        return view;
    }

    /**
     * Single-select toggle: every other item is cleared, then the tapped one flips, so tapping the
     * selected item leaves nothing selected. The package list is then refiltered.
     */
    private void seleccionarItem(MovDet deta) {
        for (MovDet det : GenerarTransferencia.lstItems) {
            if (det != deta) {
                det.setSel(false);
            }
        }
        for (MovDet det : GenerarTransferencia.lstItems) {
            if (det == deta) {
                det.setSel(! deta.isSel());
            }
        }
        lvAdapterItems.notifyDataSetChanged();
        eventoLisItem();
    }


    /**
     * Builds the title from two sums. With items selected, for each selected item with a number,
     * Total Lista adds Saldo of the filtered rows with that NumIte and Total adds Saldo of the
     * marked rows with it. A selected item with a blank number adds the whole filtered list and
     * every marked row. With nothing selected, all filtered and all marked rows count. For
     * example, filtered saldos 10 and 30 with the 10 marked give Total 10.0 and Total Lista 40.0.
     */
    private void dibujarTotales() {
        double total = 0;
        double totalLista = 0;
        boolean itemsSeleccionados = false;
        for (MovDet det : GenerarTransferencia.lstItems) {
            if (det.isSel()) {
                itemsSeleccionados = true;
                break;
            }
        }
        if (itemsSeleccionados) {
            for (MovDet det : GenerarTransferencia.lstItems) {
                if (det.isSel()) {
                    String numIteSel = det.getFormatNumIte();
                    // lvAdapter is null until eventoLisItem first runs; then only marked rows are
                    // summed.
                    if (lvAdapter != null)
                    for (JSONObject vFilter: lvAdapter.itemsModelListFiltered) {
                        if (numIteSel.length() > 0) {
                            try {
                                if (vFilter.getString("NumIte").trim().equalsIgnoreCase(numIteSel.trim())) {
                                    // A row with no Saldo key throws JSONException and is skipped.
                                    totalLista += BOUtil.null2Double(vFilter.getString("Saldo"));
                                }
                            } catch (Exception e) {
                            }
                        }
                        else {
                            try {
                                totalLista += BOUtil.null2Double(vFilter.getString("Saldo"));
                            } catch (Exception e) {
                            }
                        }
                    }

                    for (JSONObject v : paquetesStringPantalla) {
                        try {
                            if (numIteSel.length() > 0) {
                                if (v.getString("SELECCIONADO").equalsIgnoreCase("SI") && v.getString("NumIte").trim().equalsIgnoreCase(numIteSel.trim())) {
                                    // Saldo is parsed with Double(String), and a
                                    // NumberFormatException there is caught with the
                                    // JSONException.
                                    total = total + (new Double(v.getString("Saldo")));
                                }
                            }
                            else {
                                if (v.getString("SELECCIONADO").equalsIgnoreCase("SI")) {
                                    total = total + (new Double(v.getString("Saldo")));
                                }
                            }
                        } catch (JSONException | NumberFormatException e) {

                        }
                    }
                }
            }
        }
        else {
            if (lvAdapter != null) {
                for (JSONObject vFilter: lvAdapter.itemsModelListFiltered) {
                    try {
                        totalLista += BOUtil.null2Double(vFilter.getString("Saldo"));
                    } catch (Exception e) {
                    }
                }
            }

            for (JSONObject v : paquetesStringPantalla) {
                try {
                    if (v.getString("SELECCIONADO").equalsIgnoreCase("SI")) {
                        total = total + (new Double(v.getString("Saldo")));
                    }
                } catch (JSONException | NumberFormatException e) {

                }
            }
        }

        // Percentage of the listed saldo that is marked, passed to BOUtil.redondear before it is
        // shown.
        double porAva = (total / totalLista) * 100;

        titulo = "Total : " + total + " / Total Lista : " + totalLista + " / % Ava : " + BOUtil.redondear(porAva, "0") + "%";
        textViewTitulo.setText(titulo);

    }



    /**
     * Reads the UnoUnoTareoApk switch for the current TabDocScanActivity.param3.
     */
    private void leeOpcionUnoUnoTareoAPK() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "UnoUnoTareoApk", "A");
        if (obj != null) {
            if (obj.getDesAux().toUpperCase().trim().equals("S")) {
                UnoUnoTareoApk = true;
            }
        }
    }

    /**
     * Reads the Val_Paq_Online record for the same param3.
     */
    private void verificaParametros() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Online", "A");
        if (obj != null) {
            if (obj.getParam3() != null) {
                Val_Paq_Online = obj.getParam3().toUpperCase().trim();
            }
        }
    }

    /**
     * Builds a one-column list holding a single "Validar" button that sends the typed code to
     * processPaquetes and clears the field, like the manual button but without the empty-field
     * toast. It ends by clearing and focusing etCode for the next scan.
     */
    private void creaBoton() {

        String registro = " Validar ";


        sectionAdapter = new SectionedRecyclerViewAdapter();
        DataSectionButton ds = new DataSectionButton("Titulo",
                new Eventos( " " + registro
                        , R.drawable.employee3)
                , new DataSectionButton.ClickEvent() {
            @Override
            public void onClick() {
                String codigo = etCode.getText().toString().trim();
                processPaquetes(codigo);
                etCode.setText("");

            }
        });

        sectionAdapter.addSection(ds);

        GridLayoutManager glm = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);


        etCode.setText("");
        etCode.requestFocus();

    }



    /**
     * Joins the selected items' formatted numbers with ";" and drops the trailing one, so items
     * 001 and 003 give "001;003". Nothing selected gives "". A new adapter is built over the
     * shared lists and filtered with {"Items": "001;003"}. Other methods read its
     * itemsModelListFiltered, so they always use the latest adapter.
     */
    private void eventoLisItem() {
        String numIteSel = "";
        for (MovDet det : GenerarTransferencia.lstItems) {
            if (det.isSel()) {
                numIteSel = numIteSel + det.getFormatNumIte() + ";";
            }
        }
        if (numIteSel.length() > 0) {
            numIteSel = numIteSel.substring(0, numIteSel.length() - 1);
        }

        // Tapping a package row opens its history dialog through PaquetesService; the dialog's
        // callback does nothing.
        lvAdapter = new TransferenciaPaquetesAdapter(getContext(), paquetesStringPantalla, GenerarTransferencia.lstItems, oPaquete -> {
            PaquetesService pServ = new PaquetesService(getContext());
            pServ.mostrarModalHistorico(oPaquete, obj -> {});
        });
        lvTabDoc.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();


        JSONObject j = new JSONObject();
        try {
            j.put("Items", numIteSel);
        } catch (JSONException e) {
        }
        lvAdapter.getFilter().filter(j.toString());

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
     * Validates a package code, then marks it. A blank code returns silently. An id already
     * marked, or absent from paquetesStringPantalla, gets a toast and stops. Otherwise the first
     * row with that id is marked only if the id is also in the filtered list, that is, it belongs
     * to the shown items. A package found in the full list but not in the filtered list gets no
     * mark and no toast, though the totals are still redrawn.
     */
    private void processPaquetes(String codigo) {
        if (BOUtil.null2blank(codigo).length()==0) {
            return;
        }
        boolean existePaquete=false;
        boolean paqueteEncontrado=false;

        // IdPaq is compared case-sensitively with equals here and when locating the row.
        for (JSONObject v : paquetesStringPantalla)
        {
            try {
                if (v.getString("IdPaq").equals(codigo) && v.getString("SELECCIONADO").equalsIgnoreCase("SI")) {
                    existePaquete = true;
                }
            } catch (JSONException e) {
            }
        }



        for (JSONObject v : paquetesStringPantalla)
        {

            try {
                if (v.getString("IdPaq").equals(codigo)) {
                    paqueteEncontrado=true;
                    break;
                }
            } catch (JSONException e) {
            }
        }

        if (existePaquete==true)
        {
            Toast.makeText(getContext(), "El paquete "+codigo+" ya ha sido registrado.", Toast.LENGTH_SHORT).show();
            return;
        }

        if (paqueteEncontrado==false)
        {
            Toast.makeText(getContext(), "El paquete "+codigo+" no se encontro.", Toast.LENGTH_SHORT).show();
            return;
        }

        boolean agregado = false;

        // Marks the row of paquetesStringPantalla of the code's package in the filtered list. After
        // that, agregado stops the whole scan.
        for (JSONObject vFilter: lvAdapter.itemsModelListFiltered) {
            if (agregado == false) {
                for (JSONObject v : paquetesStringPantalla) {
                    try {
                        if (vFilter.getString("IdPaq").equals(codigo) && vFilter.getString("IdPaq").equalsIgnoreCase(v.getString("IdPaq"))) {
                            v.put("SELECCIONADO", "SI");
                            agregado = true;
                            break;
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }

        if (agregado) {
            Toast.makeText(getContext(), "Se agregó el paquete " + codigo, Toast.LENGTH_SHORT).show();
        }
        dibujarTotales();
        lvAdapter.notifyDataSetChanged();

    }

    /**
     * Stores the total and appends it and cantidad_total to the last totals line, giving for
     * example "… : 12.0 de 40.0".
     */
    public void mostrar_titulo(Double saldo_acumulado)
    {
        saldo_json=saldo_acumulado;
        textViewTitulo.setText(titulo+" : "+saldo_acumulado+" de "+cantidad_total);
    }

    /**
     * Edit dialog for the RefInt of the row at position, an index into paquetesStringPantalla
     * rather than into the filtered list. That index must be valid there and in
     * MarcasFragment.saldos.
     */
    public void mostrarVentanaCase(int position)
    {


        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getContext()).setTitle(null);
        FrameLayout frameView = new FrameLayout(getContext());
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        final android.app.AlertDialog alertDialog = builder.create();

        LayoutInflater inflater = alertDialog.getLayoutInflater();

        // Inflating into frameView attaches the layout to the dialog's view.
        View dialoglayout = inflater.inflate(R.layout.layout_input_case, frameView);

        EditText edtNroReg=dialoglayout.findViewById(R.id.edtNroReg);
        Button btn_editar=dialoglayout.findViewById(R.id.btn_editar);

        // The field starts with the row's current RefInt.
        edtNroReg.setText(BOUtil.getJsonKey2String(paquetesStringPantalla.get(position),"RefInt"));



        btn_editar.setOnClickListener(view -> {
            // An empty entry keeps the dialog open and shows a validation alert.
            if (BOUtil.null2blank(edtNroReg).length() == 0) {
                BOUtil.alertView(getContext(), "Validar", "Ingresar Nro de serie.");
            } else {

                try {
                    paquetesStringPantalla.get(position).put("RefInt",BOUtil.null2blank(edtNroReg));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                lvAdapter.notifyDataSetChanged();

                Double saldo_acumulado = new Double("0");

                // Removes the saldo entry at the same index, then sums the rest and shows the
                // result through mostrar_titulo.
                MarcasFragment.saldos.remove(position);

                for (Double s : MarcasFragment.saldos) {
                    saldo_acumulado = saldo_acumulado + s;
                }

                mostrar_titulo(saldo_acumulado);

                // Rebuilding the button also clears and refocuses the code field.
                creaBoton();

                alertDialog.cancel();
            }
        });


        alertDialog.show();


    }


}
