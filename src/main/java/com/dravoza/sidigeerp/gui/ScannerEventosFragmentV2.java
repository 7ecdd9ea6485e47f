/*
 * Runs a camera barcode scanner with a manual-entry fallback and routes each code by the form code
 * in TabDocListActivity.selectedForm: APKFRM02 and APKFRM03 go to package handling, and APKFRM04
 * goes to person (annex) lookup. Scanned items live in public static lists that persist across
 * fragment instances, alongside the shared MarcasFragment.saldos totals and the
 * BOUtil.json_temporal key/value store. In package mode with the TabBusPaq flag "S", a chain of
 * background tasks runs (paquetesRest, then documentRest, then paquetesOnlineRest) and shares one
 * progress dialog; otherwise ValidaPaqueteOnline checks each package against the report server.
 * After each change, the title is redrawn by mostrar_titulo as accumulated saldo against
 * cantidad_total, and creaBoton rebuilds the count button.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.EventosAdapter;
import com.dravoza.sidigeerp.adapter.ScannerEventosAdapter;
import com.dravoza.sidigeerp.adapter.ScannerEventosAdapterValidacion;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bo.BOMarcas;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.listarResponsables;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ordering rule used throughout: the deletion handlers remove the same position from
 * paquetesString, paquetesStringPantalla and MarcasFragment.saldos, so any code that adds to one
 * of these lists must keep the others aligned by index.
 */
public class ScannerEventosFragmentV2 extends Fragment {
    /**
     * Annexes registered in APKFRM04 when Ver_Responsables is true; anexosString holds the
     * matching display text at the same index, formatted as "IdeAne1 : NomAne".
     */
    public static ArrayList<Anexos> anexos = new ArrayList<>();
    public static ArrayList<String> anexosString = new ArrayList<>();
    /**
     * Package ids shown in the plain list; a package from another sub-warehouse is stored here as
     * "" so indexes still line up with paquetesStringPantalla and saldos.
     */
    public static ArrayList<String> paquetesString = new ArrayList<>();
    /**
     * Full JSON rows returned by the server for each scanned package; the validation adapters
     * render from these, and paquetesOnlineRest adds display flags such as VISTA and
     * POSICION_VISTA to them.
     */
    public static ArrayList<JSONObject> paquetesStringPantalla = new ArrayList<>();
    /**
     * Holds the last total passed to mostrar_titulo, so other classes can read the figure
     * currently shown.
     */
    public static Double saldo_json = new Double("0");
    /**
     * When true, APKFRM04 keeps scanned people in the in-memory lists above; when false, each scan
     * is saved as a mark through BOMarcas, and the count comes from BOMarcas.contarAnexos.
     */
    public static boolean Ver_Responsables = true;
    /**
     * Column name and separator for the first display column, taken in onCreateView from the
     * FIL01PAQAPK detail row (DesAux and DesAux1, with a null separator turned into blank).
     */
    public static String apk_col1 = "";
    public static String apk_sep_col1 = "";

    /**
     * Same as apk_col1/apk_sep_col1 but taken from the FIL02PAQAPK detail row.
     */
    public static String apk_col2 = "";
    public static String apk_sep_col2 = "";
    /**
     * Configuration row looked up under param3; a DesAux of "S" switches APKFRM03 to search mode,
     * and Param1 names the detail table read in onCreateView.
     */
    public static Maetabdet TabBusPaq;
    public static List<Maetabdet> maetabdet_scannerEventosFragment;
    /**
     * Target quantity shown after "de" in the title; starts from json_temporal CanTot and may be
     * replaced by documentRest with a value read from the server.
     */
    private Double cantidad_total = new Double(0);
    private String titulo = "";
    /**
     * Refreshed from the Val_Paq_Cant row on each non-search package entry; when no such row
     * exists, the previous value is kept.
     */
    private boolean valida_cantidad = false;
    /**
     * Upper-cased, trimmed Param3 of the Val_Paq_Online row; ValidaPaqueteOnline only refuses
     * quantities over the total when this equals "S".
     */
    private String Val_Paq_Online;
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Last code handled by the camera callback; because decoding is continuous, a code left in
     * view would otherwise be registered on every frame, so an identical repeat is dropped. Manual
     * entry does not update it.
     */
    private String lastText;

    ListView lvTabDoc;
    ArrayAdapter lvAdapter;

    private SectionedRecyclerViewAdapter sectionAdapter;
    private View view;
    private TextView textViewTitulo;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    EditText etCode;
    Button buttonManual;
    /**
     * Receives every decode from the continuous scanner and dispatches by form; codes for any form
     * other than the three listed are ignored.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            if (result == null) {
                return;
            }
            try {
                // Compares the cleaned form of the code, so two reads that differ only in what
                // limpiaCodigoEscaneado strips count as the same code.
                if (result.getText() == null || BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result)).equals(lastText)) {
                    return;
                }
                lastText = BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result));
                if (TabDocListActivity.selectedForm != null) {
                    switch (TabDocListActivity.selectedForm) {
                        case "APKFRM02":
                            processPaquetes(lastText);
                            break;
                        case "APKFRM03":
                            processPaquetes(lastText);
                            break;
                        case "APKFRM04":
                            processResponsable(lastText);
                            break;
                    }
                }
            } catch (NullPointerException e) {

            } catch (Exception e2) {

            }
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };
    /**
     * Set by leeOpcionUnoUnoTareoAPK; when true, processResponsable deletes the annex's earlier
     * marks in the current shift before registering the new scan.
     */
    private boolean UnoUnoTareoApk=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts continuous decoding right away and resumes the camera; onPause and onResume pause
        // and restart it with the fragment lifecycle.
        view = inflater.inflate(R.layout.fragment_scanner_eventosv2, container, false);
        barcodeView = view.findViewById(R.id.zxing_barcode_scanner_eventos);
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");
        barcodeView.resume();

        etCode = view.findViewById(R.id.etCode);
        textViewTitulo = view.findViewById(R.id.scanerTitle);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView1 = view.findViewById(R.id.lista_anexos);

        // TabBusPaq is read from the session database here, and its DesAux decides which list
        // adapter and deletion gesture are set up below.
        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
        TabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");
        if (TabBusPaq != null) {
            // Param1 of TabBusPaq names the detail table; only rows whose code matches FIL01PAQAPK
            // or FIL02PAQAPK, compared case-insensitively, affect the column settings.
            maetabdet_scannerEventosFragment = MaetabdetDAO.getInstance(getContext()).getMaeTabDetxCodigo(TabBusPaq.getParam1(), "A");
            if (maetabdet_scannerEventosFragment != null) {
                for (Maetabdet item : maetabdet_scannerEventosFragment) {
                    if (item.getCodIte().toUpperCase().equals("FIL01PAQAPK")) {
                        apk_col1 = item.getDesAux();
                        apk_sep_col1 = BOUtil.null2blank(item.getDesAux1());
                    }
                    if (item.getCodIte().toUpperCase().equals("FIL02PAQAPK")) {
                        apk_col2 = item.getDesAux();
                        apk_sep_col2 = BOUtil.null2blank(item.getDesAux1());
                    }
                }
            }
        }


        // A blank or missing CanTot leaves cantidad_total at 0, so the title then reads "... de
        // 0.0".
        if (BOUtil.null2blank(BOUtil.json_temporal.get("CanTot")).length() > 0) {
            cantidad_total = new Double(BOUtil.json_temporal.get("CanTot"));
        }
        // APKFRM03 uses "PAQUETES", or "CANTIDAD" in search mode; every other form uses the
        // description chosen on the list screen.
        if (TabDocListActivity.selectedForm != null &&
                TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")) {
            titulo = "PAQUETES";
            if (TabBusPaq!=null && TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                titulo="CANTIDAD";
            }
        } else {
            titulo = TabDocListActivity.scannerDescription;
        }
        textViewTitulo.setText(titulo);

        // Restores the running total for APKFRM03 from the shared saldos, e.g. saldos [2.0, 3.5]
        // gives 5.5 and, with cantidad_total 10, the title "PAQUETES : 5.5 de 10.0".
        if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")) {

            Double saldo_acumulado = new Double(0);
            for (Double s : MarcasFragment.saldos) {
                saldo_acumulado = saldo_acumulado + s;
            }
            mostrar_titulo(saldo_acumulado);
            creaBoton();
        }

        // Manual entry follows the same routing as the camera callback but refuses empty input
        // with a toast; the field is cleared whichever branch runs.
        buttonManual = view.findViewById(R.id.buttonManual);
        buttonManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TabDocListActivity.selectedForm != null) {
                    final String codigo = etCode.getText().toString().trim();
                    switch (TabDocListActivity.selectedForm) {
                        case "APKFRM02":
                            if (etCode.getText().toString().length()>0) {
                                processPaquetes(codigo);
                            } else {
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "APKFRM03":
                            if (etCode.getText().toString().length()>0) {
                                processPaquetes(codigo);
                            } else {
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "APKFRM04":
                            if (etCode.getText().toString().length()>0) {
                                processResponsable(codigo);
                            } else {
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                }
                etCode.setText("");

            }
        });

        beepManager = new BeepManager(getActivity());
        // Search mode gets the validation adapter with long-click deletion from eventoLisItem;
        // other modes get an EventosAdapter with tap-to-delete, and onResume later rebinds that
        // adapter to the form's own list.
        if (TabBusPaq != null && TabBusPaq.getDesAux().toUpperCase().equals("S")) {
            lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
            eventoLisItem();
        } else {
            lvAdapter = new EventosAdapter(getContext(), anexosString);
            lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
            lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Picks the label for the confirmation message from whichever list backs the
                    // current form; any exception here, such as a bad index, silently cancels the
                    // dialog.
                    String msg_eliminar = "";
                    try {
                        if (TabDocListActivity.selectedForm != null) {
                            switch (TabDocListActivity.selectedForm) {
                                case "APKFRM02":
                                    msg_eliminar = paquetesString.get(position);
                                    break;
                                case "APKFRM03":
                                    if (paquetesString.size() > 0) {
                                        msg_eliminar = paquetesString.get(position);
                                    } else {
                                        // Falls back to the IdPaq of the displayed JSON row when
                                        // no plain ids are held.
                                        if (paquetesStringPantalla.size() > 0) {
                                            msg_eliminar = (String) paquetesStringPantalla.get(position).get("IdPaq");
                                        } else {
                                            msg_eliminar = paquetesString.get(position);
                                        }
                                    }
                                    break;
                                case "APKFRM04":
                                    msg_eliminar = anexos.get(position).getNomAne();
                                    break;
                            }
                        }
                        new AlertDialog.Builder(getContext()).setTitle("Eliminar Elemento").setMessage("Desea eliminar " + msg_eliminar + "").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which)
                            {
                                if (TabDocListActivity.selectedForm != null) {
                                    switch (TabDocListActivity.selectedForm) {
                                        case "APKFRM02":
                                            paquetesString.remove(position);
                                            paquetesStringPantalla.remove(position);
                                            lvAdapter.notifyDataSetChanged();
                                            break;
                                        // In search mode only the id is removed and the first
                                        // displayed row gets VISTA "YES"; otherwise the id, the
                                        // row and the saldo at the same position are removed
                                        // together, and then the title and the count button are
                                        // rebuilt from the remaining saldos.
                                        case "APKFRM03":
                                            Double saldo_acumulado = new Double(0);
                                            if (TabBusPaq != null && TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                                                try {
                                                    paquetesString.remove(position);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    paquetesStringPantalla.get(0).put("VISTA", "YES");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                lvAdapter.notifyDataSetChanged();
                                            } else {
                                                paquetesString.remove(position);
                                                paquetesStringPantalla.remove(position);
                                                lvAdapter.notifyDataSetChanged();
                                                try {
                                                    MarcasFragment.saldos.remove(position);
                                                } catch (Exception e) {
                                                }
                                            }

                                            for (Double s : MarcasFragment.saldos) {
                                                saldo_acumulado = saldo_acumulado + s;
                                            }
                                            mostrar_titulo(saldo_acumulado);
                                            creaBoton();
                                            break;
                                        case "APKFRM04":
                                            anexosString.remove(position);
                                            anexos.remove(position);
                                            lvAdapter.notifyDataSetChanged();
                                            break;
                                    }
                                }
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
                    } catch (Exception sw) {

                    }
                }
            });


            lvTabDoc.setAdapter(lvAdapter);
        }
        // Builds the count button for the initial state, then reads the two per-screen options
        // used later by processResponsable and ValidaPaqueteOnline.
        creaBoton();
        leeOpcionUnoUnoTareoAPK();
        verificaParametros();
        return view;
    }

    /**
     * Reads the UnoUnoTareoApk row under param3; only a DesAux of "S", after trimming and
     * upper-casing, turns the option on, and a missing row leaves it false.
     */
    private void leeOpcionUnoUnoTareoAPK() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "UnoUnoTareoApk", "A");
        if (obj!=null && obj.getDesAux().toUpperCase().trim().equals("S")) {
            UnoUnoTareoApk=true;
        }
    }

    /**
     * Stores the upper-cased Param3 of the Val_Paq_Online row; if the row or its Param3 is
     * missing, the field stays null, and the quantity limit is then not enforced.
     */
    private void verificaParametros() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Online", "A");
        if (obj != null && obj.getParam3() != null) {
            Val_Paq_Online = obj.getParam3().toUpperCase().trim();
        }
    }

    /**
     * Rebuilds the single-button section at the top with the current item count, e.g. one package
     * gives " 1 PAQUETE "; tapping it processes the text in etCode just like the manual button. It
     * also refreshes the annex button and clears and focuses etCode, so callers use it as the
     * common refresh after any change.
     */
    private void creaBoton() {
        String registro = " PAQUETES ";
        int cantidad = 0;
        if (TabDocListActivity.selectedForm != null) {
            switch (TabDocListActivity.selectedForm) {
                case "APKFRM02":
                    cantidad = paquetesString.size();
                    if (paquetesString.size() == 1) {
                        registro = " PAQUETE ";
                    }
                    break;
                case "APKFRM03":
                    cantidad = paquetesString.size();
                    if (paquetesString.size() == 1) {
                        registro = " PAQUETE ";
                    }
                    // With TabBusPaq configured, the count is the number of displayed JSON rows
                    // rather than the number of plain ids, because paquetesRest clears the id list
                    // on each response while the rows accumulate.
                    if (TabBusPaq != null) {
                        cantidad=0;
                        for(JSONObject o : paquetesStringPantalla) {
                            cantidad++;
                        }
                        if (paquetesStringPantalla.size() == 1) {
                            registro = " PAQUETE ";
                        } else {
                            registro = " PAQUETES ";

                        }
                    }
                    break;
                // When marks are saved instead of kept in memory, the count comes from
                // BOMarcas.contarAnexos; a count of 1 also uses the singular label " PAQUETE "
                // here.
                case "APKFRM04":
                    if (Ver_Responsables) {
                        cantidad = anexosString.size();
                    } else {
                        BOMarcas a = new BOMarcas(getContext(), new Anexos());
                        cantidad = a.contarAnexos();
                    }
                    if (cantidad == 1) {
                        registro = " PAQUETE ";
                    }
                    break;
            }
        }
        // A new adapter replaces the old one on each call, so the button text always reflects the
        // counts read just above.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        DataSectionButton ds = new DataSectionButton(
                "Titulo",
                new Eventos(" " + cantidad + registro, R.drawable.employee3),
                new DataSectionButton.ClickEvent() {
                    @Override
                    public void onClick() {

                        if (TabDocListActivity.selectedForm != null) {
                            final String codigo = etCode.getText().toString().trim() ;
                            switch (TabDocListActivity.selectedForm) {
                                case "APKFRM02":
                                    if (etCode.getText().toString().length()>0) {
                                        processPaquetes(codigo);
                                    } else {
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "APKFRM03":
                                    if (etCode.getText().toString().length()>0) {
                                        processPaquetes(codigo);
                                    } else {
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "APKFRM04":
                                    if (etCode.getText().toString().length()>0) {
                                        processResponsable(codigo);
                                    } else {
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                        etCode.setText("");


                    }
                });
        sectionAdapter.addSection(ds);
        GridLayoutManager glm = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);
        creaBotonAnexos();
        etCode.setText("");
        etCode.requestFocus();
    }

    /**
     * Binds the validation adapter over the displayed rows and installs long-press deletion; this
     * is the list setup for search mode, and the background tasks call it again after they change
     * the rows.
     */
    private void eventoLisItem() {
        lvAdapter = new ScannerEventosAdapterValidacion(getContext(), paquetesStringPantalla);
        lvTabDoc.setAdapter((ScannerEventosAdapterValidacion) lvAdapter);
        lvTabDoc.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                new AlertDialog.Builder(getContext()).setTitle("Eliminar Elemento").setMessage("Desea eliminar ? ").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // The plain id list can be shorter than the displayed rows, so a
                            // failed removal here is ignored and the displayed row is still
                            // removed.
                            paquetesString.remove(position);
                        } catch (Exception e) {
                        }
                        paquetesStringPantalla.remove(position);
                        // The adapter is rebuilt over the same list before notifying, so the view
                        // redraws from the shortened rows.
                        lvAdapter = new ScannerEventosAdapterValidacion(getContext(), paquetesStringPantalla);
                        lvTabDoc.setAdapter(lvAdapter);
                        lvAdapter.notifyDataSetChanged();
                        Double saldo_acumulado = new Double(0);
                        // Resets saldos to the single entry [0.0], the one-entry shape that
                        // paquetesRest keeps, so after any deletion the title shows 0 against
                        // cantidad_total.
                        MarcasFragment.saldos.clear();
                        MarcasFragment.saldos.add(saldo_acumulado);
                        mostrar_titulo(saldo_acumulado);
                        creaBoton();
                    }
                }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();

                return true;
            }
        });
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * With Ver_Responsables on, the annex list area is hidden; otherwise it shows a "Mostrar
     * Datos" button that opens listarResponsables, and that dialog's callback runs creaBoton so
     * the saved-mark count is refreshed.
     */
    private void creaBotonAnexos() {
        if (Ver_Responsables) {
            recyclerView1.setVisibility(View.GONE);
        } else {
            SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
            DataSectionButton ds = new DataSectionButton(
                    "Titulo",
                    new Eventos("Mostrar Datos", R.drawable.employee3),
                    new DataSectionButton.ClickEvent() {

                        @Override
                        public void onClick() {
                            listarResponsables obj = new listarResponsables(getContext(),
                                    new listarResponsables.ClickEvent() {
                                        @Override
                                        public void onClick() {
                                            creaBoton();
                                        }
                                    });
                            obj.mostrarRegistros();
                        }

                    });

            sectionAdapter.addSection(ds);
            GridLayoutManager glm = new GridLayoutManager(getContext(), 1);
            recyclerView1.setLayoutManager(glm);
            recyclerView1.setAdapter(sectionAdapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the camera paused in onPause, then rebinds the list so it shows the static
        // lists, which may have changed while the fragment was away.
        barcodeView.resume();

        if (TabDocListActivity.selectedForm != null) {
            switch (TabDocListActivity.selectedForm) {
                case "APKFRM02":
                    lvAdapter = new EventosAdapter(getContext(), paquetesString);
                    lvTabDoc.setAdapter((EventosAdapter) lvAdapter);
                    lvAdapter.notifyDataSetChanged();
                    break;
                // In search mode a validation adapter is created here; otherwise the plain id list
                // is bound to an EventosAdapter.
                case "APKFRM03":
                    if (TabBusPaq != null && TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                        lvAdapter = new ScannerEventosAdapterValidacion(getContext(), paquetesStringPantalla);
                    } else {
                        lvAdapter = new EventosAdapter(getContext(), paquetesString);
                        lvTabDoc.setAdapter((EventosAdapter) lvAdapter);
                        lvAdapter.notifyDataSetChanged();
                    }
                    break;
                case "APKFRM04":
                    lvAdapter = new EventosAdapter(getContext(), anexosString);
                    lvTabDoc.setAdapter((EventosAdapter) lvAdapter);
                    lvAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the camera and continuous decoding while the fragment is not in the foreground.
        barcodeView.pause();
    }

    /**
     * Empties and refills paquetesStringPantalla with the same rows, notifying the adapter after
     * each step, which forces the list to redraw with its current content and then makes it
     * visible.
     */
    private void reloadListView(ArrayList<JSONObject> events) {
        ArrayList<JSONObject> paquetesStringPantalla2 = new ArrayList<>();
        for (int i = 0; i < paquetesStringPantalla.size(); i++){
            paquetesStringPantalla2.add(paquetesStringPantalla.get(i));
        }
        paquetesStringPantalla.clear();

        lvAdapter.notifyDataSetChanged();
        paquetesStringPantalla.addAll(paquetesStringPantalla2);
        lvAdapter.notifyDataSetChanged();
        lvTabDoc.getAdapter();
        lvTabDoc.setVisibility(View.VISIBLE);
    }


    /**
     * Only enforced when an event package is set on the list screen: the code must be five
     * dash-separated digit groups of 8, 4, 4, 4 and 12 digits, e.g.
     * "12345678-1234-1234-1234-123456789012"; anything else gets a toast and is dropped.
     */
    private void processPaquetes(String codigo) {
        if ((TabDocListActivity.evento_paquete != null) && !codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
            Toast.makeText(getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
            return;
        }


        boolean buscadorPaquete = false;
        if (TabBusPaq != null && TabBusPaq.getDesAux().toUpperCase().equals("S")) {
            buscadorPaquete = true;
        }


        // Search mode rejects a code whose IdPaq is already among the displayed rows; a row that
        // lacks IdPaq is skipped with a logged exception, and a new code goes to paquetesRest.
        if (buscadorPaquete) {
            boolean existePaquete = false;
            for (int z = 0; z < paquetesStringPantalla.size(); z++) {
                JSONObject tmp = paquetesStringPantalla.get(z);
                String idpq = null;
                try {
                    idpq = BOUtil.null2blank(tmp.getString("IdPaq"));
                    if (idpq.equals(codigo)) {
                        existePaquete = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (existePaquete) {
                Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                return;
            }


            paquetesRest ob = new paquetesRest(getContext(), codigo);
            ob.execute();


        } else {
            // First duplicate check against the plain ids; the second check below is still needed
            // because a package from another sub-warehouse is stored there only as "".
            if (paquetesString.contains(codigo)) {
                Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                return;
            }

            // The quantity limit flag is re-read on every entry, so changing the Val_Paq_Cant row
            // takes effect without reopening the screen.
            Maetabdet obj_cant = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Cant", "A");
            if (obj_cant != null) {
                if (obj_cant.getDesAux().toUpperCase().equals("S")) {
                    valida_cantidad = true;
                } else {
                    valida_cantidad = false;
                }
            }
            // If this row is missing, the task below sends no request, and its response check then
            // shows the "codigo QR es incorrecto" alert.
            Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Online", "A");

            Boolean valida = true;
            for (JSONObject v : paquetesStringPantalla) {
                try {
                    if (v.getString("IdPaq").equals(codigo)) {
                        valida = false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (!valida) {
                Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Validation and list updates finish asynchronously in
            // ValidaPaqueteOnline.onPostExecute; nothing is added here.
            ValidaPaqueteOnline ob = new ScannerEventosFragmentV2.ValidaPaqueteOnline(getContext(), codigo, obj);
            ob.execute();
        }
    }

    /**
     * Codes longer than 10 characters are cut to characters 2 through 9, e.g. "AB12345678XY"
     * becomes "12345678"; codes of 10 characters or fewer are used unchanged.
     */
    private void processResponsable(String codigo) {
        if (codigo.length()>10) {
            codigo = codigo.substring(2, 10);
        }

        //tipo de anexo a filtrar, por defecto PER
        Maetabdet filAne = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "FilxTipAneApk", "A");
        String filtro = "PER";
        if (filAne != null) {
            // If the FilxTipAneApk row exists, its trimmed DesAux replaces the default even when
            // that value is blank.
            filtro = BOUtil.null2blank(filAne.getDesAux()).trim();
        }
        // Looks the annex up by the (possibly trimmed) code and the annex type; when nothing
        // matches, a "Registro no encontrado" toast is shown.
        Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIdeAndTipAne(codigo,filtro);
        if (anexo != null) {
            //Borramos las marcas previas del anexo encontrado en el turno
            if (UnoUnoTareoApk) {
                // Runs before the new registration, so with UnoUnoTareoApk on only the latest scan
                // of that person remains in the shift.
                buscarOtraMarca(anexo);
            }

            if (Ver_Responsables) {
                // Membership uses Anexos.equals; a duplicate scan does nothing, with no beep and
                // no toast.
                if (!anexos.contains(anexo)) {
                    beepManager.playBeepSoundAndVibrate();
                    anexos.add(anexo);
                    anexosString.add(anexo.getIdeAne1() + " : " + anexo.getNomAne());
                    Toast.makeText(getContext(), "Registro agregado : " + codigo, Toast.LENGTH_SHORT).show();
                    // creaBoton runs after the add so the button count already includes the new
                    // person, and the list is then rebound to the grown anexosString.
                    creaBoton();
                    lvAdapter = new EventosAdapter(getContext(), anexosString);
                    lvTabDoc.setAdapter((EventosAdapter) lvAdapter);
                    lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                            // Tap-to-delete removes the annex and its display text at the same
                            // index so both lists stay parallel.
                            new AlertDialog.Builder(getContext()).setTitle("Eliminar Elemento").setMessage("¿ Desea eliminar " + anexos.get(position).getNomAne() + " ? ").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    anexosString.remove(position);
                                    anexos.remove(position);
                                    lvAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                        }
                    });
                }

            } else {
                BOMarcas bo = new BOMarcas(getContext(), anexo);
                // guardarMarca returning false is treated as a mark that already exists and is
                // reported with a toast instead of a beep.
                boolean rs = bo.guardarMarca(anexo);

                if (rs) {
                    beepManager.playBeepSoundAndVibrate();
                    creaBoton();
                } else {
                    Toast.makeText(getContext(), "Registro ya ha sido agregado : " + BOUtil.null2blank(codigo), Toast.LENGTH_SHORT).show();
                }

            }

        } else {
            Toast.makeText(getContext(), "Registro no encontrado : " + codigo, Toast.LENGTH_SHORT).show();
        }
        // Notifies whichever adapter is currently bound, whatever the outcome above.
        lvAdapter.notifyDataSetChanged();
    }

    /**
     * Deletes the annex's stored marks between the shift start and end held in json_temporal
     * (IniTur and FinTur), matching on IdeAne1 and CodAne; a missing shift bound is passed as
     * blank.
     */
    private void buscarOtraMarca(Anexos anexo) {
        //borrando de maropes las marcas del anexo dentro del turno
        MaropeDAO.getInstance(getContext()).borrarMarcaPorIdeAne1(anexo.getIdeAne1(),anexo.getCodAne()  ,BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")),BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")) ); ;
    }

    /**
     * Also records the total in saldo_json; e.g. titulo "CANTIDAD", total 3.75 and cantidad_total
     * 10.0 give "CANTIDAD : 3.75 de 10.0".
     */
    public void mostrar_titulo(Double saldo_acumulado) {
        saldo_json = saldo_acumulado;
        textViewTitulo.setText(titulo + " : " + saldo_acumulado + " de " + cantidad_total);
    }

    /**
     * Validates one package code against the report server in the background while a progress
     * dialog is shown; on the UI thread, each returned row is accepted or refused against the
     * quantity limit and then appended to the shared lists.
     */
    private class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String codigo;
        private Maetabdet obj;

        public ValidaPaqueteOnline(Context context, String codigo, Maetabdet obj) {
            mContext = context;
            this.codigo = codigo;
            this.obj = obj;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = "";
            if (obj == null) {
                return null;
            }
            // Builds the query from the configuration row: DesAux2 is the parameter name for the
            // code, and CodArt from json_temporal is sent as filtroA1, e.g. name "p", code X and
            // article A1 give "?p=X&filtroA1=A1" after the server address.
            url = Sesion.getInstance(getContext()).getServerReportesRest() + "" + "?" + obj.getDesAux2() + "=" + codigo + "&filtroA1=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();

            // Session user and server come from the stored session; the stored password passes
            // through Tools.Desencript before it is handed to HttpClient.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // DesAux1 of the configuration row is passed to fetch as its second argument,
            // alongside the URL.
            jsonStr = sh.fetch(url, obj.getDesAux1());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty response, including the case where no request was made, shows a
            // single alert instead of touching the lists.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");
                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject tmp = json_array.getJSONObject(i);
                        // The candidate total is the shared saldos plus this row's Saldo, e.g.
                        // saldos [4.0] and Saldo 3.0 give 7.0; with cantidad_total 6, the quantity
                        // check on and Val_Paq_Online "S", the row is refused with an excess toast
                        // showing 3.0.
                        Double saldo_acumulado = new Double(0);

                        for (Double s : MarcasFragment.saldos) {
                            saldo_acumulado = saldo_acumulado + s;
                        }
                        saldo_acumulado = saldo_acumulado + new Double(tmp.getString("Saldo"));
                        if (valida_cantidad && saldo_acumulado > cantidad_total && Val_Paq_Online != null && Val_Paq_Online.equals("S")) {
                            Toast.makeText(mContext, "Excedio la cantidad total por : " + tmp.getString("Saldo"), Toast.LENGTH_SHORT).show();
                        } else {
                            beepManager.playBeepSoundAndVibrate();

                            // Both branches below append one entry to saldos per accepted row, so
                            // saldos size plus one is this row's 1-based line number.
                            int nro_lineas = MarcasFragment.saldos.size();
                            nro_lineas++;
                            // ValidaAlmacen records whether the row's sub-warehouse equals the
                            // order's CodSubAlm, which the adapter can read from the row.
                            tmp.put("ValidaAlmacen", BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm")));
                            tmp.put("nro_lineas", nro_lineas);
                            paquetesStringPantalla.add(tmp);
                            // A new adapter is bound for each accepted row, together with a tap
                            // handler that deletes by position from all three parallel lists and
                            // recomputes the total.
                            lvAdapter = new ScannerEventosAdapter(mContext, paquetesStringPantalla);
                            lvTabDoc.setAdapter((ScannerEventosAdapter) lvAdapter);
                            lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                    new AlertDialog.Builder(mContext).setTitle("Eliminar Elemento").setMessage("Desea eliminar " + paquetesString.get(position) + "").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            paquetesString.remove(position);
                                            paquetesStringPantalla.remove(position);

                                            lvAdapter.notifyDataSetChanged();
                                            Double saldo_acumulado = new Double(0);
                                            MarcasFragment.saldos.remove(position);
                                            for (Double s : MarcasFragment.saldos) {
                                                saldo_acumulado = saldo_acumulado + s;
                                            }

                                            mostrar_titulo(saldo_acumulado);
                                            creaBoton();
                                        }
                                    }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                                }
                            });
                            lvAdapter.notifyDataSetChanged();

                            // A matching sub-warehouse adds the id and the row's Saldo to the
                            // total; a different sub-warehouse adds "" and 0.0 to keep indexes
                            // aligned without counting quantity, and warns that a transfer is
                            // needed.
                            if (BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm"))) {
                                paquetesString.add(tmp.getString("IdPaq"));
                                mostrar_titulo(saldo_acumulado);
                                MarcasFragment.saldos.add(new Double(tmp.getString("Saldo")));
                                Toast.makeText(mContext, "Registro agregado ", Toast.LENGTH_SHORT).show();
                            } else {
                                paquetesString.add("");
                                MarcasFragment.saldos.add(new Double("0"));
                                BOUtil.alertView(mContext, "Advertencia", "Realizar la transferencia, El paquete escaneado no coincide con el artículo del pedido." + "\n\nPaquete : " + codigo);
                            }
                        }
                    }
                    // Refreshes the count button once after all returned rows are handled.
                    creaBoton();
                } catch (JSONException e) {
                    e.printStackTrace();
                    BOUtil.alertView(mContext, "Error", jsonStr);
                } catch (NullPointerException e1) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                }

            } else {
                BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto o esta observado.");
            }
        }
    }

    /**
     * Search-mode lookup of a scanned package: it stores the document type and number of each
     * returned row in json_temporal, folds the returned net weights into saldos, and then, if the
     * TabBusDes row is "S", hands the same progress dialog to documentRest. The dialog is
     * dismissed by whichever task ends the chain.
     */
    private class paquetesRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private String codigoEscaneado = "";
        private String jsonStr;
        private String codigo;
        Maetabdet mTabBusPaq;
        Maetabdet mTabBusDes;
        boolean isjson;


        public paquetesRest(Context context, String codScan) {
            mContext = context;
            codigoEscaneado = codScan;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            mTabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");
            mTabBusDes = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusDes", "A");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            final String user = siMaeUsu.getCodUsu();
            final String pwd = siMaeUsu.getPasUsu();

            String opcion = BOUtil.null2blank(mTabBusPaq.getCta02());
            // DesAux1 of TabBusPaq is the query parameter name for the scanned code, giving the
            // server address plus "?" plus that name, "=" and the code.
            String filtro = BOUtil.null2blank(mTabBusPaq.getDesAux1());
            if (opcion.isEmpty()) {
                opcion = BOUtil.null2blank(mTabBusPaq.getCta01());
            }
            opcion = BOUtil.json_temporal.get("CodOpc");

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            final String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";

            // newFetch returns whether the reply was JSON, and the reply text itself is read
            // afterwards through getRpta.
            isjson = sh.newFetch(url + filtro + "=" + codigoEscaneado, opcion);
            jsonStr = sh.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (jsonStr != null && jsonStr.length() > 0) {

                try {
                    // The plain id list is cleared for each response and then holds only the ids
                    // from this reply, while the displayed rows keep accumulating across scans.
                    paquetesString.clear();
                    JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");
                    int itemsMostrar = json_array.length();
                    Double saldo_acumulado = new Double(0);

                    for (int i = 0; i < itemsMostrar; i++) {
                        JSONObject tmp = json_array.getJSONObject(i);
                        // Overwritten for each row, so documentRest and paquetesOnlineRest use the
                        // TD and "Numero OP" of the last returned row.
                        BOUtil.json_temporal.put("CodDoc", tmp.getString("TD"));
                        BOUtil.json_temporal.put("NumDoc", tmp.getString("Numero OP"));
                        // Folds all existing saldos plus this row's Pes.Net into one rounded
                        // value, then makes it the only entry. For example, saldos [2.5] plus
                        // Pes.Net 1.25 leaves saldos [3.75]. The running sum is reset per row,
                        // so with several rows the earlier total is counted once.
                        saldo_acumulado = new Double(0);
                        for (Double s : MarcasFragment.saldos) {
                            saldo_acumulado = saldo_acumulado + s;
                        }
                        Double a = new Double(tmp.getString("Pes.Net"));
                        saldo_acumulado = saldo_acumulado + a;
                        saldo_acumulado = new Double(BOUtil.redondear(saldo_acumulado));
                        MarcasFragment.saldos.clear();
                        MarcasFragment.saldos.add(saldo_acumulado);

                        paquetesString.add(tmp.getString("IdPaq"));
                        paquetesStringPantalla.add(tmp);
                    }
                    // Rebinds the validation list first, then redraws the title and button with
                    // the folded total.
                    eventoLisItem();
                    mostrar_titulo(saldo_acumulado);
                    creaBoton();

                } catch (JSONException e) {
                    e.printStackTrace();
                    BOUtil.alertView(mContext, "Error", jsonStr);
                } catch (NullPointerException e1) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                }
            }

            // The next step is chosen whether or not this response parsed, so the document and
            // dispatch lookups run even after an empty reply.
            if (mTabBusDes != null && mTabBusDes.getDesAux().toUpperCase().equals("S")) {
                documentRest ob = new documentRest(getContext(), dialog, mTabBusDes);
                ob.execute();
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Fetches the order document to read its total quantity into cantidad_total, then, if the
     * TabBusIdPaq row is "S", passes the progress dialog on to paquetesOnlineRest; otherwise it
     * closes the dialog.
     */
    private class documentRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String codigo;
        Maetabdet mTabBusPaq;
        Maetabdet mTabBusDes;
        Maetabdet mTabBusIdPaq;
        boolean isjson;


        /**
         * Receives the dialog already open from paquetesRest; onPreExecute shows it again, so it
         * stays up across the hand-off.
         */
        public documentRest(Context context, ProgressDialog dialog, Maetabdet mTabBusDes) {
            mContext = context;
            this.dialog = dialog;
            this.mTabBusDes = mTabBusDes;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            mTabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");
            mTabBusIdPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusIdPaq", "A");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            final String user = siMaeUsu.getCodUsu();
            final String pwd = siMaeUsu.getPasUsu();

            String opcion = BOUtil.null2blank(mTabBusDes.getCta02());
            String filtro = BOUtil.null2blank(mTabBusDes.getDesAux2());
            String fil = "";
            if (opcion.isEmpty()) {
                opcion = BOUtil.null2blank(mTabBusDes.getCta01());
            }

            // DesAux2 lists parameter names separated by "|": one name receives CodDoc, two names
            // receive CodDoc and NumDoc, and three or more use only the first name, e.g. "a|b"
            // builds "a=<CodDoc>&b=<NumDoc>".
            if (!filtro.isEmpty()) {
                String[] param = filtro.split("\\|");
                if (param.length == 1) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                } else if (param.length == 2) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc"));
                } else {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                }
            }

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            final String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";

            // The request is sent even with an empty filter, but its reply is then discarded so
            // nothing is parsed.
            jsonStr = sh.fetch(url + fil, opcion);

            if (filtro.isEmpty()) {
                jsonStr = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (jsonStr != null && jsonStr.length() > 0) {
                try {

                    JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");
                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject tmp = json_array.getJSONObject(i);

                        // The field named by TabBusPaq Param2 becomes the new cantidad_total and
                        // the title is redrawn; with several rows the last parsable one wins, and
                        // a row that fails is skipped silently.
                        try {
                            String llave = tmp.getString(mTabBusPaq.getParam2());
                            cantidad_total = new Double(llave);
                            Double saldo_acumulado = new Double(0);
                            for (Double s : MarcasFragment.saldos) {
                                saldo_acumulado = saldo_acumulado + s;
                            }
                            mostrar_titulo(saldo_acumulado);

                        } catch (Exception e) {
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (NullPointerException e1) {

                }
            }

            // Continues the chain with the same dialog only when TabBusIdPaq is "S"; otherwise
            // this task dismisses it.
            if (mTabBusIdPaq != null && mTabBusIdPaq.getDesAux().toUpperCase().equals("S")) {
                paquetesOnlineRest ob = new ScannerEventosFragmentV2.paquetesOnlineRest(getContext(), dialog, mTabBusIdPaq);
                ob.execute();
            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }
    }


    /**
     * Last step of the search chain: fetches the quantities already dispatched per package for the
     * current sub-warehouse, article and document, marks the matching displayed rows, sorts them,
     * rebinds the list and closes the shared progress dialog.
     */
    private class paquetesOnlineRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String codigo;
        Maetabdet mTabBusPaq;
        Maetabdet mTabBusDes;
        Maetabdet mTabBusIdPaq;
        boolean isjson;


        public paquetesOnlineRest(Context context, ProgressDialog dialog, Maetabdet mTabBusIdPaq) {
            mContext = context;
            this.dialog = dialog;
            this.mTabBusIdPaq = mTabBusIdPaq;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

            mTabBusDes = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusDes", "A");
            mTabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            final String user = siMaeUsu.getCodUsu();
            final String pwd = siMaeUsu.getPasUsu();

            String opcion = BOUtil.null2blank(mTabBusIdPaq.getCta02());
            String filtro = BOUtil.null2blank(mTabBusIdPaq.getDesAux1());
            String fil = "";
            if (opcion.isEmpty()) {
                opcion = BOUtil.null2blank(mTabBusIdPaq.getCta01());
            }

            // DesAux1 of TabBusIdPaq lists up to four parameter names separated by "|", filled in
            // order from CodSubAlm, CodArt, CodDoc and NumDoc; five or more names use only the
            // first.
            if (!filtro.isEmpty()) {
                String[] param = filtro.split("\\|");
                if (param.length == 1) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                } else if (param.length == 2) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                } else if (param.length == 3) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil = fil + "&" + param[2] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                } else if (param.length == 4) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil = fil + "&" + param[2] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                    fil = fil + "&" + param[3] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc"));
                } else {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                }
            }
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            final String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";

            jsonStr = sh.fetch(url + fil, opcion);

            // As in documentRest, an empty filter still sends the request but discards the reply.
            if (filtro.isEmpty()) {
                jsonStr = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");

                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject tmp_idpaq = json_array.getJSONObject(i);
                        // Each returned IdPaq is matched against every displayed row; only a
                        // dispatched quantity above zero, read from the field named by Param2,
                        // updates the row.
                        for (int z = 0; z < paquetesStringPantalla.size(); z++) {
                            JSONObject tmp = paquetesStringPantalla.get(z);
                            if (tmp_idpaq.getString("IdPaq").equals(tmp.getString("IdPaq"))) {
                                Double saldo_acumulado = new Double(0);
                                saldo_acumulado = saldo_acumulado + new Double(tmp.getString("Saldo"));

                                String CantDespa = tmp_idpaq.getString(mTabBusIdPaq.getParam2());
                                if (new Double(CantDespa) > (double) 0) {
                                    // Marks the row as updated for the adapter: the dispatched
                                    // quantity is stored as both CANTDESPA and SALDO_INGRESADO,
                                    // and POSICION_VISTA is the index plus 100, e.g. the row at
                                    // index 2 gets 102.
                                    tmp.put("CANTDESPA", "" + CantDespa);
                                    tmp.put("NUEVO_VALOR", "YES");
                                    tmp.put("VISTA", "NO");
                                    tmp.put("SALDO_INGRESADO", "" + CantDespa);
                                    tmp.put("POSICION_VISTA", z + 100);
                                    paquetesStringPantalla.set(z, tmp);
                                }

                            }
                        }
                    }

                    //Parte que permite ordenar los elementos escaneados
                    Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                        @Override
                        public int compare(final JSONObject stringObjectMap, final JSONObject t1) {
                            int v1=0;
                            try {
                                v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            int v2=0;
                            try {
                                v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Plain ascending integer comparison written out instead of
                            // subtraction.
                            return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
                        }
                    });

                    // Rebinds the validation adapter so the list shows the sorted, updated rows.
                    eventoLisItem();
                } catch (JSONException e) {
                    e.printStackTrace();

                } catch (NullPointerException e) {

                }
            }
            // Closes the dialog shared by the whole chain, whether or not this response produced
            // any rows.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
