/*
 * Collects package or person codes, read by the camera scanner or typed, for the form named in
 * TabDocListActivity.selectedForm (APKFRM02, APKFRM03 or APKFRM04). Package IDs go into the static
 * paquetesString, with JSON rows in paquetesStringPantalla whose summed quantities are written to
 * MarcasFragment.saldos and shown in the title against cantidad_total; persons go into the static
 * anexos lists or through BOMarcas. When the TabBusPaq setting row has DesAux "S", paquetesRest
 * loads the package rows and may chain to documentRest and then paquetesOnlineRest, all sharing
 * one progress dialog. Chosen rows carry VISTA "NO" and a POSICION_VISTA 100 lower than unchosen
 * ones, so sorting places them first.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.dravoza.sidigeerp.adapter.ScannerEventosAdapterV2;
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
 * Fragment whose state is partly static, so the collected lists, settings and totals outlive any
 * one instance; onCreateView must run first because it finds the views and reads the settings that
 * the other methods use.
 */
public class ScannerEventosFragmentOffline extends Fragment {
    private DecoratedBarcodeView barcodeView;
    private BeepManager beepManager;
    /**
     * Last scanned code after cleaning; a scan equal to it is ignored, so holding the scanner over
     * one code adds it once. It is cleared after a delete in the plain package list so the same
     * code can be scanned again.
     */
    private String lastText;
    private View view;
    EditText etCode;
    Button buttonManual;
    /**
     * Persons collected in memory when Ver_Responsables is true; kept index-aligned with
     * anexosString, because the delete handlers remove the same position from both.
     */
    public static ArrayList<Anexos> anexos = new ArrayList<>();
    /**
     * Display text for each entry of anexos, in the form "IdeAne1 : NomAne", bound to the list
     * view through EventosAdapter.
     */
    public static ArrayList<String> anexosString = new ArrayList<>();
    /**
     * IDs of registered packages. The duplicate checks in processPaquetes test this list, and in
     * package-list mode an ID is added when its row is chosen and removed when the row is
     * released. The online-validation path adds an empty string for a package from another
     * sub-warehouse so that positions stay matched with paquetesStringPantalla and
     * MarcasFragment.saldos.
     */
    public static ArrayList<String> paquetesString = new ArrayList<>();
    /**
     * Package rows as JSON objects; rows from paquetesRest carry IdPaq and Saldo from the server
     * plus SALDO_REAL, VISTA, POSICION_VISTA and, once chosen, SALDO_INGRESADO, and they are
     * reordered in place by the sorts in this class.
     */
    public static ArrayList<JSONObject> paquetesStringPantalla = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerView recyclerView1;
    /**
     * Setting row "TabBusPaq" for the current document (TabDocScanActivity.param3); when non-null
     * with DesAux "S" the screen switches to the server-loaded package list, its DesAux2 caps how
     * many rows are loaded, and its Param1 is the code passed to getMaeTabDetxCodigo for the
     * column settings.
     */
    public static Maetabdet TabBusPaq;
    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Detail rows read with TabBusPaq's Param1; only scanned for the FIL01PAQAPK and FIL02PAQAPK
     * items.
     */
    public static List<Maetabdet> maetabdet_scannerEventosFragment;
    /**
     * Column settings taken from the FIL01PAQAPK and FIL02PAQAPK rows (DesAux as the column,
     * DesAux1 made blank-safe as the separator); empty strings until such a row is found, and
     * being static they keep values from an earlier document until a matching row overwrites them.
     */
    public static String apk_col1 = "";
    public static String apk_sep_col1 = "";
    public static String apk_col2 = "";
    public static String apk_sep_col2 = "";
    /**
     * Last quantity passed to mostrar_titulo, held in a static field so it is reachable outside
     * this instance.
     */
    public static Double saldo_json = new Double("0");
    /**
     * Upper limit for the summed quantities; starts from the CanTot entry of BOUtil.json_temporal
     * and is replaced by documentRest with the value returned by the server.
     */
    private Double cantidad_total = new Double(0);
    private TextView textViewTitulo;
    private String titulo = "";
    /**
     * Whether quantity limits are enforced; refreshed by leerValidaCantidad just before the checks
     * in the dialogs and in processPaquetes, and read as-is by the async tasks.
     */
    private boolean valida_cantidad = false;

    /**
     * Builds the screen: starts the scanner, loads the settings, computes the title and totals,
     * wires the manual entry button and the list, then triggers the package load when needed.
     * TabBusPaq and cantidad_total are set before the title and the list are built because both
     * depend on them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_scanner_eventos_offline, container, false);
        // Continuous decoding sends every result to callback; the status text is cleared and the
        // camera resumed at once, and onResume and onPause resume and pause it again with the
        // fragment lifecycle.
        barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner_eventos);
        barcodeView.decodeContinuous(callback);
        barcodeView.setStatusText("");
        barcodeView.resume();
        etCode = (EditText) view.findViewById(R.id.etCode);

        textViewTitulo = (TextView) view.findViewById(R.id.scanerTitle);


        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView1 = (RecyclerView) view.findViewById(R.id.lista_anexos);

        String DB = Sesion.getInstance(getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);

        // Reads the TabBusPaq row for the current document with state "A", using a DAO on the
        // session database; the result decides the package-list mode throughout the class.
        TabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");

        if (TabBusPaq != null) {
            // Column settings are looked up only when TabBusPaq exists; item codes are compared
            // upper-cased, so "fil01paqapk" also matches.
            maetabdet_scannerEventosFragment = MaetabdetDAO.getInstance(getContext()).getMaeTabDetxCodigo(TabBusPaq.getParam1(), "A");

            //// Columnas Comunes tabladet
            if(maetabdet_scannerEventosFragment != null){
                for(Maetabdet item : maetabdet_scannerEventosFragment){
                    if(item.getCodIte().toUpperCase().equals("FIL01PAQAPK")){
                        apk_col1 = item.getDesAux();
                        apk_sep_col1 = BOUtil.null2blank(item.getDesAux1());
                    }
                    if(item.getCodIte().toUpperCase().equals("FIL02PAQAPK")){
                        apk_col2 = item.getDesAux();
                        apk_sep_col2 = BOUtil.null2blank(item.getDesAux1());
                    }
                }
            }
        }

        // The document total comes from the CanTot entry; for example CanTot "25" gives
        // cantidad_total 25.0, and a missing or empty entry leaves it at 0.
        if (BOUtil.null2blank(BOUtil.json_temporal.get("CanTot")).length() > 0) {
            cantidad_total = new Double(BOUtil.json_temporal.get("CanTot"));
        }
        // For APKFRM03 the title is "PAQUETES", or "CANTIDAD" in package-list mode; for any other
        // form it comes from TabDocListActivity.scannerDescription.
        if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")) {
            titulo = "PAQUETES";
            if (TabBusPaq != null) {
                if (TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                    titulo = "CANTIDAD";
                }
            }
        } else {
            titulo = TabDocListActivity.scannerDescription;
        }
        textViewTitulo.setText(titulo);
        if (TabDocListActivity.selectedForm != null) {
            if (TabDocListActivity.selectedForm.equalsIgnoreCase("APKFRM03")) {
                // The title starts from the sum of MarcasFragment.saldos; for example saldos [3.0,
                // 2.5] with a total of 25 shows "PAQUETES : 5.5 de 25.0". creaBoton runs again
                // later in this method for every form.
                Double saldo_acumulado = new Double(0);
                for(Double s : MarcasFragment.saldos){
                    saldo_acumulado = saldo_acumulado + s;
                }
                mostrar_titulo(saldo_acumulado);
                creaBoton();
            }
        }

        buttonManual = (Button) view.findViewById(R.id.buttonManual);
        // Manual entry routes the trimmed text like a scan: APKFRM02 and APKFRM03 go to
        // processPaquetes, APKFRM04 to processResponsable, and a box with no characters shows a
        // toast. Unlike the scanner it does not compare with lastText, so a code typed twice
        // reaches the duplicate checks of those methods. The box is cleared afterwards in every
        // case.
        buttonManual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TabDocListActivity.selectedForm != null) {
                    String codigo = etCode.getText().toString().trim();
                    switch (TabDocListActivity.selectedForm) {
                        case "APKFRM02":
                            if (etCode.getText().toString().length() > 0) {
                                processPaquetes(codigo);

                            } else {
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "APKFRM03":
                            if (etCode.getText().toString().length() > 0) {
                                processPaquetes(codigo);
                            } else {
                                Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case "APKFRM04":
                            if (etCode.getText().toString().length() > 0) {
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

        // In package-list mode the list shows JSON rows through eventoLisItem; otherwise it starts
        // as an EventosAdapter over anexosString with a tap-to-delete handler, and onResume later
        // swaps the adapter for the list that matches the form.
        if (TabBusPaq != null && TabBusPaq.getDesAux().toUpperCase().equals("S")) {
            lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
            eventoLisItem();
        } else {
            lvAdapter = new EventosAdapter(getContext(), anexosString);
            lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
            // Tap handler for the plain lists: the tapped position names the entry to confirm and,
            // on yes, the same position is removed from the form's lists, so those lists must stay
            // index-aligned with what the list view shows.
            lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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

                                        // When paquetesString is empty but JSON rows exist, the
                                        // message uses the tapped row's IdPaq instead.
                                        if(paquetesStringPantalla.size() > 0) {
                                            String idPaq = (String) paquetesStringPantalla.get(position).get("IdPaq");
                                            msg_eliminar =  idPaq ;
                                        }else{
                                            msg_eliminar = paquetesString.get(position) ;
                                        }

                                    }

                                    break;
                                case "APKFRM04":
                                    msg_eliminar = anexos.get(position).getNomAne();
                                    break;
                            }
                        }
                        // Any exception raised while building the message, such as a position
                        // beyond the list, is caught below and no dialog appears.
                        new AlertDialog.Builder(getContext())
                                .setTitle("Eliminar Elemento").setMessage("Desea eliminar " + msg_eliminar).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (TabDocListActivity.selectedForm != null) {
                                    switch (TabDocListActivity.selectedForm) {
                                        case "APKFRM02":
                                            paquetesString.remove(position);
                                            paquetesStringPantalla.remove(position);
                                            lvAdapter.notifyDataSetChanged();

                                            break;
                                        case "APKFRM03":


                                            // The APKFRM03 delete recomputes the title from
                                            // MarcasFragment.saldos after removal; in package-list
                                            // mode only the ID at that index is removed and the
                                            // first JSON row is set to VISTA "YES", while
                                            // otherwise the same index is removed from both
                                            // package lists and from saldos.
                                            Double saldo_acumulado = new Double(0);
                                            if (TabBusPaq != null) {
                                                if (TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                                                    //// Aca verificar lo relacionado con los paquetes

                                                    try{
                                                        paquetesString.remove(position);
                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }

                                                    try {
                                                        paquetesStringPantalla.get(0).put("VISTA","YES");
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    lvAdapter.notifyDataSetChanged();
                                                }else{
                                                    paquetesString.remove(position);
                                                    paquetesStringPantalla.remove(position);
                                                    lvAdapter.notifyDataSetChanged();
                                                    try{
                                                        // A missing index in saldos is ignored; for instance
                                                        // when saldos holds one combined total, any position
                                                        // above 0 leaves it unchanged.
                                                        MarcasFragment.saldos.remove(position);
                                                    }catch (Exception e){

                                                    }
                                                }
                                            } else {
                                                paquetesString.remove(position);
                                                paquetesStringPantalla.remove(position);
                                                lvAdapter.notifyDataSetChanged();
                                                try{
                                                    MarcasFragment.saldos.remove(position);
                                                }catch (Exception e){

                                                }
                                            }
                                            // Sums what remains; for example removing 2.0 from
                                            // [3.0, 2.0] shows 3.0 in the title.
                                            for(Double s : MarcasFragment.saldos){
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
                                // do nothing
                            }
                        }).show();
                    } catch (Exception e) {

                    }
                }
            });

            // Set only in this branch; in package-list mode eventoLisItem has already bound its
            // own adapter.
            lvTabDoc.setAdapter(lvAdapter);
        }
        // Called for every form so the counter button and the persons button exist even when the
        // form is not APKFRM03.
        creaBoton();


        // UnoUnoTareoApk is used by processResponsable and Val_Paq_Online by the limit checks;
        // both are read once per view creation.
        leeOpcionUnoUnoTareoAPK();
        verificaParametros();

        //// Si es tipo paquete controlamos la consulta de paquetes
        if (TabBusPaq != null){
            // The server load runs only when no JSON rows are held yet; because
            // paquetesStringPantalla is static, a recreated view reuses rows loaded earlier
            // instead of fetching again.
            if (TabBusPaq.getDesAux().toUpperCase().equals("S")){
                //// Validamos si es que no se ha realizado la busqueda en la respuesta de Marcas
                  if(paquetesStringPantalla.size()==0){
                      new paquetesRest(getContext()).execute();
                  }
            }
        }

        return view;
    }

    private boolean UnoUnoTareoApk=false;
    /**
     * Sets UnoUnoTareoApk only when the row exists and its DesAux, trimmed and upper-cased, is
     * "S"; nothing in this class sets it back to false.
     */
    private void leeOpcionUnoUnoTareoAPK() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3,"UnoUnoTareoApk","A");
        if(obj!=null && obj.getDesAux().toUpperCase().trim().equals("S")) UnoUnoTareoApk = true;
    }

    private String Val_Paq_Online;
    /**
     * Val_Paq_Online is taken from Param3, upper-cased and trimmed, and stays null when the row or
     * its Param3 is missing; the limit checks compare it with "S". processPaquetes separately
     * tests the DesAux of the same row to decide on online validation.
     */
    private void verificaParametros() {
        Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3,"Val_Paq_Online","A");
        if(obj!=null){
            if(obj.getParam3()!=null) Val_Paq_Online = obj.getParam3().toUpperCase().trim();
        }
    }

    /**
     * Rebuilds the counter button at the top of the screen and the persons button below it, then
     * clears and focuses the code box. It is called after each change to the lists so the count
     * shown stays current; the button itself submits the code box the same way as the manual
     * button.
     */
    private void creaBoton() {
        String registro = " Registros ";
        int cantidad = 0;

        if (TabDocListActivity.selectedForm != null) {
            switch (TabDocListActivity.selectedForm) {
                case "APKFRM02":
                    cantidad = paquetesString.size();
                    if (paquetesString.size() == 1) {
                        registro = " Registro ";
                    }
                    break;
                case "APKFRM03":
                    cantidad = paquetesString.size() ;
                    if (paquetesString.size() == 1) {
                        registro = " Registro ";
                    }

                    // In package-list mode the count becomes the number of JSON rows not marked
                    // VISTA "YES", that is the chosen ones; a row without VISTA is skipped through
                    // the caught JSONException. The singular label follows the total number of
                    // rows, so three rows with one chosen read " 1 Registros ".
                    if (TabBusPaq != null) {
                        cantidad = 0 ;
                        for(JSONObject object : paquetesStringPantalla ){
                            try {
                                if(object.getString("VISTA").equals("YES"))
                                    continue;
                                cantidad = cantidad + 1;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        if (paquetesStringPantalla.size() == 1) {
                            registro = " Registro ";
                        } else {
                            registro = " Registros ";
                        }
                    }
                    break;
                case "APKFRM04":
                    // With Ver_Responsables the count is the size of the in-memory list; otherwise
                    // it comes from BOMarcas.contarAnexos.
                    if(Ver_Responsables){
                        cantidad = anexosString.size();
                    }else {
                        BOMarcas boMarcas = new BOMarcas(getContext(), new Anexos());
                        cantidad = boMarcas.contarAnexos();
                    }

                    if (cantidad == 1) {
                        registro = " Registro ";
                    }
                    break;
            }
        }

        // A new one-section adapter is built on each call and replaces the previous one; a
        // GridLayoutManager with one column gives a single full-width button labelled with the
        // count.
        sectionAdapter = new SectionedRecyclerViewAdapter();
        DataSectionButton ds = new DataSectionButton("Titulo",
                new Eventos(" " + cantidad + registro, R.drawable.employee3),
                new DataSectionButton.ClickEvent() {
                    @Override
                    public void onClick() {
                        if (TabDocListActivity.selectedForm != null) {
                            String codigo = etCode.getText().toString().trim();
                            switch (TabDocListActivity.selectedForm) {
                                case "APKFRM02":
                                    if (etCode.getText().toString().length() > 0) {
                                        processPaquetes(codigo);
                                    } else {
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case "APKFRM03":
                                    if (etCode.getText().toString().length() > 0) {
                                        processPaquetes(codigo);
                                    } else {
                                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                                case "APKFRM04":
                                    if (etCode.getText().toString().length() > 0) {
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

        // Clearing here also wipes any code typed but not yet submitted, since list changes call
        // this method.
        etCode.setText("");
        etCode.requestFocus();
    }

    private void eventoLisItem() {
        // Binds the JSON rows through ScannerEventosAdapterV2 and keeps that adapter in lvAdapter
        // so later notify calls reach it; the handlers set below replace any earlier click
        // handlers on the list.
        ScannerEventosAdapterV2 scannerEventosAdapterV2 = new ScannerEventosAdapterV2(getContext(), paquetesStringPantalla);
        lvAdapter = scannerEventosAdapterV2;
        lvTabDoc.setAdapter(scannerEventosAdapterV2);

        // Tapping a row opens a quantity dialog for that row; the amount is checked against the
        // row's Saldo and, when valida_cantidad is on, against cantidad_total, and an accepted
        // amount marks the row as chosen.
        lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The dialog cannot be closed by back or an outside touch, shows the soft
                // keyboard, and inflates modal_ingreso_paquete into an empty FrameLayout; the
                // close button hides the keyboard and restores adjustPan on the activity window.
                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getContext());

                FrameLayout frameView = new FrameLayout(getContext());
                dialogBuilder.setView(frameView);
                final android.app.AlertDialog alertDialog = dialogBuilder.create();
                alertDialog.setCancelable(false);
                alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                LayoutInflater layoutVendor = alertDialog.getLayoutInflater();

                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View dialoglayout = layoutVendor.inflate(R.layout.modal_ingreso_paquete, frameView);

                TextView txt_titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
                final TextView SaldoObj = (TextView) dialoglayout.findViewById(R.id.inputSaldo);

                // The title shows the tapped row's available Saldo, for example "Cant. Disponible:
                // 12.0"; a row without Saldo leaves the title as the layout defines it.
                JSONObject item1 = paquetesStringPantalla.get(position);
                Double saldo_paquete = new Double(0);
                try {
                    saldo_paquete = new Double(item1.getString("Saldo"));
                    txt_titulo.setText("Cant. Disponible: " + saldo_paquete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Button btn = (Button) dialoglayout.findViewById(R.id.btnCerrar);
                Button btnAgregar = (Button) dialoglayout.findViewById(R.id.btnAgregar);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        alertDialog.dismiss();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                });

                btnAgregar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty entry keeps the dialog open with a toast; every outcome other
                        // than an amount above Saldo or a non-number closes it at the end.
                        String saldo_temporal = SaldoObj.getText().toString().trim();

                        if (saldo_temporal.length() > 0) {
                            JSONObject item = paquetesStringPantalla.get(position);
                            Double saldo_acumulado = new Double(0);
                            String idPaq="";
                            try {
                                idPaq = item.getString("IdPaq");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //// Validamos que la cantidad ingresada no exceda la cantidad disponible llamada  Saldo
                            Double saldo_paquete = new Double(0);
                            Double cant_ingresada = new Double(0);
                            try {
                                    saldo_paquete = new Double(item.getString("Saldo"));
                                    cant_ingresada = new Double(saldo_temporal);

                                // The entered amount may not exceed the Saldo of the selected row.
                                // A non-numeric entry is rejected and the dialog stays open.
                                if (cant_ingresada > saldo_paquete) {
                                    Toast.makeText(getContext(), "No puede exceder la cantidad del item seleccionado : " + saldo_paquete, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (NumberFormatException e) {
                                Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            //// Validamos que los paquetes no se repitan con los usados
                            if (paquetesString.contains(idPaq+"_NO_USAR")) {
                                // The test looks for the ID with "_NO_USAR" appended, so a row
                                // whose plain ID is already in paquetesString can be opened again
                                // and given a new amount; the plain ID is added at most once
                                // further down.
                                Toast.makeText(getContext(), "El Item ya ha sido agregado.", Toast.LENGTH_SHORT).show();
                            } else {


                                //// Sumamos primero lo que tenga guardado en la pantalla
                                for (JSONObject paq : paquetesStringPantalla) {
                                    // Sums the amounts of the other chosen rows, skipping VISTA
                                    // "YES" rows and the tapped row itself so its old amount is
                                    // replaced rather than added, and then adds the new amount.
                                    // For example, other chosen rows of 4 and 2 plus an entry of 5
                                    // give 11.
                                    try {

                                        if(paq.getString("VISTA").equals("YES"))
                                            continue;
                                        if (item.get("IdPaq").equals(paq.getString("IdPaq")))
                                            continue;

                                        saldo_acumulado = saldo_acumulado + new Double(paq.getString("SALDO_INGRESADO"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }


                                //// Tambien sumamos la cantidad temporal que estamos agregando al saldo
                                saldo_acumulado = saldo_acumulado + new Double(saldo_temporal);
                                leerValidaCantidad();
                                // With a total of 10, the example sum of 11 is refused with
                                // "Excedio la cantidad total por : 1.0", the absolute difference,
                                // and the row is left unchanged.
                                if ((valida_cantidad) && (saldo_acumulado > cantidad_total)) {

                                    Double exceder = cantidad_total - saldo_acumulado;
                                    Toast.makeText(getContext(), "Excedio la cantidad total por : " + Math.abs(exceder), Toast.LENGTH_SHORT).show();
                                } else {

                                    if (!paquetesString.contains(idPaq)) {
                                        paquetesString.add(idPaq);
                                    }

                                    try {
                                        item.put("SALDO_INGRESADO", saldo_temporal);
                                        paquetesStringPantalla.set(position,item);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    //////// Aca ocultamos el registro del adaptador
                                    try {
                                        // A row chosen for the first time moves from the
                                        // 100-offset block back to its load order, for example
                                        // POSICION_VISTA 102 becomes 2; a row already chosen keeps
                                        // its position.
                                        String vista_anterior = item.getString("VISTA");
                                        item.put("VISTA", "NO");
                                        if (vista_anterior.equals("YES"))
                                            item.put("POSICION_VISTA", Integer.valueOf(item.getString("POSICION_VISTA")) - 100 );
                                        paquetesStringPantalla.set(position,item);
                                        lvAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Sorts ascending by POSICION_VISTA so chosen rows, below 100,
                                    // come before unchosen ones, 100 and up, each group in load
                                    // order; a row without POSICION_VISTA counts as 0.
                                    Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                                        public int compare(JSONObject stringObjectMap, JSONObject t1) {
                                            int pos1 = 0 ;
                                            try {
                                                pos1 =  Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            int pos2 = 0;
                                            try {
                                                pos2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            return (pos1 == pos2 ? 0 : (pos1 > pos2 ? 1 : -1));
                                        }
                                    });



                                    //////// Aca sumamos toda la cantidad que tenga establecido el registro para los paquetes que aun se pueden ingresat
                                    Double saldo_acumulado1 = new Double(0);
                                    // The title total is recomputed from all chosen rows rather
                                    // than adjusted, and MarcasFragment.saldos is reduced to that
                                    // single figure, which the other saldos readers in this class
                                    // then sum.
                                    for (int i = 0; i < paquetesStringPantalla.size(); i++) {
                                        JSONObject tempo = paquetesStringPantalla.get(i);

                                        try {
                                            if(tempo.get("VISTA").equals("NO"))
                                                saldo_acumulado1 = saldo_acumulado1 + new Double(tempo.getString("SALDO_INGRESADO"));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    MarcasFragment.saldos.clear();
                                    MarcasFragment.saldos.add(saldo_acumulado1);

                                    mostrar_titulo(saldo_acumulado1);
                                    creaBoton();
                                }

                            }
                            alertDialog.dismiss();
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        } else
                            Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();

                    }
                });


                alertDialog.show();
            }


        });
        // Long press releases a row: it is marked unchosen, moved back into the 100-offset block,
        // its Saldo restored from SALDO_REAL and its entered amount cleared, then the list is
        // re-sorted and the totals recomputed as after a tap.
        lvTabDoc.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                new AlertDialog.Builder(getContext())
                        .setTitle("Eliminar Elemento").setMessage("Desea eliminar ? ").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        JSONObject item = paquetesStringPantalla.get(position);

                        try {
                            // The list position and the index in paquetesString do not have to
                            // match, so the chosen ID is removed by value.
                            paquetesString.remove(item.getString("IdPaq"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //////// Aca ocultamos el registro del adaptador
                        try {
                            // For example a chosen row at POSICION_VISTA 2 goes back to 102, so
                            // after sorting it sits among the unchosen rows in its load order.
                            item.put("VISTA", "YES");
                            item.put("POSICION_VISTA", Integer.valueOf(item.getString("POSICION_VISTA")) + 100 );
                            item.put("Saldo",item.getString("SALDO_REAL"));
                            item.put("SALDO_INGRESADO","");
                            paquetesStringPantalla.set(position,item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                            public int compare(JSONObject stringObjectMap, JSONObject t1) {
                                int pos1 = 0 ;
                                try {
                                    pos1 =  Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                int pos2 = 0;
                                try {
                                    pos2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return (pos1 == pos2 ? 0 : (pos1 > pos2 ? 1 : -1));
                            }
                        });
                        lvAdapter.notifyDataSetChanged();



                        //////// Aca sumamos toda la cantidad que tenga establecido el registro para los paquetes que aun se pueden ingresat
                        Double saldo_acumulado = new Double(0);
                        // Rows with VISTA "YES" are skipped, so the released row's now-empty
                        // SALDO_INGRESADO is not parsed as a number.
                        for (JSONObject paq : paquetesStringPantalla) {
                            try {
                                if(paq.getString("VISTA").equals("YES"))
                                    continue;
                                saldo_acumulado = saldo_acumulado + new Double(paq.getString("SALDO_INGRESADO"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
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
     * With Ver_Responsables the persons button is hidden; otherwise a "Mostrar Datos" button opens
     * listarResponsables, whose callback calls creaBoton so the counter is recomputed after that
     * view reports back.
     */
    private void creaBotonAnexos() {
        if(Ver_Responsables){
            recyclerView1.setVisibility(View.GONE);
        }else {
            SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
            DataSectionButton ds = new DataSectionButton("Titulo",
                    new Eventos("Mostrar Datos", R.drawable.employee3),
                    new DataSectionButton.ClickEvent() {
                        @Override
                        public void onClick() {

                            listarResponsables obj = new listarResponsables(getContext(), new listarResponsables.ClickEvent() {
                                @Override
                                public void onClick() {

                                    creaBoton(); // esto se calcula la cantidad de filas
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

    /**
     * Shared by all handlers; lvAdapter is replaced whenever a different list is bound, so code
     * that notifies it reaches the adapter currently shown.
     */
    ListView lvTabDoc;
    ArrayAdapter lvAdapter;

    /**
     * Resumes the camera and rebinds the list to the collection of the current form, since the
     * static lists may have changed while the fragment was paused; click handlers set earlier stay
     * attached to lvTabDoc.
     */
    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();

        if (TabDocListActivity.selectedForm != null) {
            switch (TabDocListActivity.selectedForm) {
                case "APKFRM02":
                    lvAdapter = new EventosAdapter(getContext(), paquetesString);
                    lvTabDoc.setAdapter(lvAdapter);
                    lvAdapter.notifyDataSetChanged();
                    break;
                case "APKFRM03":
                    if (TabBusPaq != null && TabBusPaq.getDesAux().toUpperCase().equals("S")) {
                        lvAdapter = new ScannerEventosAdapterV2(getContext(), paquetesStringPantalla);
                        lvTabDoc.setAdapter(lvAdapter);
                        lvAdapter.notifyDataSetChanged();
                    } else {
                        lvAdapter = new EventosAdapter(getContext(), paquetesString);
                        lvTabDoc.setAdapter(lvAdapter);
                        lvAdapter.notifyDataSetChanged();
                    }
                    break;
                case "APKFRM04":
                    lvAdapter = new EventosAdapter(getContext(), anexosString);
                    lvTabDoc.setAdapter(lvAdapter);
                    lvAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Pauses the camera while the fragment is not in front; onResume starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    /**
     * Runs for every decoded barcode; null results or texts are dropped, and any exception while
     * handling the code is swallowed here, so nothing is raised back to the scanner.
     */
    private BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {

            if (result == null) {
                return;
            }

            try {
                if (result.getText() == null) {
                    return;
                }

                // lastText keeps the cleaned code, and the duplicate check compares it with the
                // cleaned result text.
                String codigo_limpio = BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(result));
                if (codigo_limpio.equals(lastText)) {
                    return;
                }
                lastText = codigo_limpio;

                // The cleaned code is routed by form exactly as the manual button does; any other
                // form value does nothing.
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

            } catch (NullPointerException ignored) {

            } catch (Exception e) {

            }


        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {

        }
    };


    /**
     * Forces a full redraw: the rows are copied out, the list emptied and notified, then refilled
     * and notified again, and the list view is made visible. The same JSON objects are put back,
     * so the row contents do not change.
     */
    private void reloadListView(ArrayList<JSONObject> events) {
        ArrayList<JSONObject> paquetesStringPantalla2 = new ArrayList<>();
        for(int i=0;i<paquetesStringPantalla.size();i++){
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
     * Registers a scanned or typed package code. With an event set, the code must match the
     * package pattern first. In package-list mode the code must name a loaded row and the amount
     * is asked in a dialog; otherwise the code is either checked on the server by
     * ValidaPaqueteOnline or added straight to paquetesString.
     */
    private void processPaquetes(String codigo) {
        //// Validamos el formato del paquete si tiene evento
        if(TabDocListActivity.evento_paquete!= null) {
            // Five groups of digits, 8-4-4-4-12, joined by hyphens; for example
            // "12345678-1234-1234-1234-123456789012" passes, while anything with letters or a
            // missing group is refused.
            if (!codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
                Toast.makeText(getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        boolean buscadorPaquete = false ;
        if (TabBusPaq != null)
            if (TabBusPaq.getDesAux().toUpperCase().equals("S"))
                buscadorPaquete = true;
        if(buscadorPaquete){
            //// Buscamos si el paquete esta dentro de la lista de paquetes

            if (paquetesString.contains(codigo)) {
                // A package whose ID is already registered is refused before any lookup.
                Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                return;
            }

            String numero = "";
            // Finds the row whose IdPaq equals the code; with duplicates the last index wins. The
            // index is kept as a string so an empty value means not found.
            for (int y = 0; y < paquetesStringPantalla.size(); y++) {
                try {
                    JSONObject paq = paquetesStringPantalla.get(y);
                    if (paq.getString("IdPaq").equals(codigo)) {
                        numero = "" + y;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            //// Si encuentra la posicion lo habilita

            if(numero.isEmpty()){
                // Codes that match no loaded row are refused; in this mode the server-loaded rows
                // are the only accepted codes.
                Toast.makeText(getContext(), "Codigo no encontrado.", Toast.LENGTH_SHORT).show();
            }else{


                // Same modal layout as the row-tap dialog, not cancelable and with the keyboard
                // shown, but no available quantity is written into its title.
                android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(getContext());
                FrameLayout frameView = new FrameLayout(getContext());
                dialogBuilder.setView(frameView);
                final android.app.AlertDialog alertDialog1 = dialogBuilder.create();
                alertDialog1.setCancelable(false);
                alertDialog1.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                LayoutInflater layoutVendor = alertDialog1.getLayoutInflater();

                alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View dialoglayout = layoutVendor.inflate(R.layout.modal_ingreso_paquete, frameView);

                final TextView SaldoObj = (TextView) dialoglayout.findViewById(R.id.inputSaldo);

                Button btn = (Button) dialoglayout.findViewById(R.id.btnCerrar);
                Button btnAgregar = (Button) dialoglayout.findViewById(R.id.btnAgregar);

                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog1.dismiss();
                        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    }
                });

                btnAgregar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //// volvemos a buscar el paquete
                        String numero = "";
                        // The row is looked up again at click time because the list could have
                        // been re-sorted since the dialog opened, so the earlier index may point
                        // to another row. If the row is gone, the dialog closes with a toast.
                        for (int y = 0; y < paquetesStringPantalla.size(); y++) {
                            try {
                                JSONObject paq = paquetesStringPantalla.get(y);
                                if (paq.getString("IdPaq").equals(codigo)) {
                                    numero = "" + y;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //// Si encuentra la posicion lo habilita

                        if (numero.isEmpty()) {
                            Toast.makeText(getContext(), "Codigo no encontrado.", Toast.LENGTH_SHORT).show();
                            alertDialog1.dismiss();
                            return ;
                        } else {


                            String saldo_temporal = SaldoObj.getText().toString().trim();

                        if (saldo_temporal.length() > 0) {
                            // Non-numeric input keeps the dialog open; what counts as numeric is
                            // decided by BOUtil.isNumeric.
                            if (!BOUtil.isNumeric(saldo_temporal)) {
                                Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int position = Integer.valueOf(numero);
                            JSONObject item = paquetesStringPantalla.get(position);
                            Double saldo_acumulado = new Double(0);
                            String idPaq="";
                            try {
                                idPaq = item.getString("IdPaq");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //// Validamos que los paquetes no se repitan con los usados
                            if (paquetesString.contains(idPaq)) {
                                Toast.makeText(getContext(), "El Item ya ha sido agregado.", Toast.LENGTH_SHORT).show();
                            } else {
                                // The ID is added before the limit check and removed again on
                                // refusal below, so paquetesString keeps it only when the amount
                                // is accepted.
                                paquetesString.add(idPaq);

                                try {
                                    item.put("SALDO_INGRESADO", saldo_temporal);
                                    paquetesStringPantalla.set(position,item);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                //////// Sumamos primero lo que tenga guardado en la pantalla
                                for (JSONObject paq : paquetesStringPantalla) {
                                    try {
                                        if(paq.getString("VISTA").equals("YES"))
                                            continue;
                                        saldo_acumulado = saldo_acumulado + new Double(paq.getString("SALDO_INGRESADO"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The row's amount is added after the loop; a row still unchosen
                                // was skipped in the loop, so its amount counts once. For example,
                                // chosen rows totalling 6 plus an entry of 3 give 9.
                                try {
                                    saldo_acumulado = saldo_acumulado + new Double(item.getString("SALDO_INGRESADO"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                leerValidaCantidad();
                                // Refusal needs three conditions: limits on, the sum above
                                // cantidad_total, and Val_Paq_Online equal to "S"; the toast then
                                // shows the row's Saldo.
                                if ((valida_cantidad) && (saldo_acumulado > cantidad_total) && (Val_Paq_Online != null && Val_Paq_Online.equals("S"))) {
                                    paquetesString.remove(idPaq);
                                    try {
                                        Toast.makeText(getContext(), "Excedio la cantidad total por : " + item.getString("Saldo"), Toast.LENGTH_SHORT).show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    //////// Aca ocultamos el registro del adaptador
                                    try {
                                        // The row becomes chosen and its POSICION_VISTA drops by
                                        // 100, for example 104 becomes 4, so the sort below moves
                                        // it into the chosen block.
                                        item.put("VISTA", "NO");
                                        item.put("POSICION_VISTA", Integer.valueOf(item.getString("POSICION_VISTA")) - 100 );
                                        paquetesStringPantalla.set(position,item);
                                        lvAdapter.notifyDataSetChanged();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                    Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                                        public int compare(JSONObject stringObjectMap, JSONObject t1) {
                                            int pos1 = 0 ;
                                            try {
                                                pos1 =  Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            int pos2 = 0;
                                            try {
                                                pos2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            return (pos1 == pos2 ? 0 : (pos1 > pos2 ? 1 : -1));
                                        }
                                    });

                                    // The title shows the sum computed above.
                                    mostrar_titulo(saldo_acumulado);
                                    creaBoton();
                                }


                            }

                            alertDialog1.dismiss();
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        } else
                            Toast.makeText(getContext(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });


                alertDialog1.show();


            }

        }else{


            // Outside package-list mode a code already in paquetesString is refused before any
            // other check.
            if (paquetesString.contains(codigo)) {
                Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                return;
            }

            //// Si exxiste el parametro para Num cant en la tabdoc lo activa para validar los valores y buscar coincidencia realiza

            leerValidaCantidad();

            // The DesAux of the Val_Paq_Online row, read fresh here, decides whether the code is
            // checked on the server by ValidaPaqueteOnline; the field Val_Paq_Online holds that
            // row's Param3 instead, used by the limit checks.
            Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Online", "A");
            if (obj != null && obj.getDesAux().toUpperCase().equals("S")) {
                Boolean valida = true;

                // Refuses a code already present among the JSON rows, which can hold rows whose ID
                // is not in paquetesString, such as those from another sub-warehouse.
                for (JSONObject v : paquetesStringPantalla) {
                    try {
                            if (v.getString("IdPaq").equals(codigo))
                                valida = false;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!valida) {
                    Toast.makeText(getContext(), "El paquete " + codigo + " ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Aqui se va  a validar el registro
                    new ValidaPaqueteOnline(getContext(), codigo, obj).execute();
                }

            } else {
                // Without server validation the code is accepted as is: beep, append, and rebind
                // the list to a fresh EventosAdapter with a tap-to-delete handler.
                beepManager.playBeepSoundAndVibrate();
                paquetesString.add(codigo);
                Toast.makeText(getContext(), "Registro agregado ", Toast.LENGTH_SHORT).show();


                lvAdapter = new EventosAdapter(getContext(), paquetesString);
                lvTabDoc.setAdapter(lvAdapter);
                lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        new AlertDialog.Builder(getContext())
                                .setTitle("Eliminar Elemento").setMessage("Desea eliminar " + paquetesString.get(position)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Delete removes the same position from paquetesString and, where
                                // present, from the JSON rows and MarcasFragment.saldos, ignoring
                                // missing indexes, and clears lastText so the deleted code can be
                                // scanned again at once.
                                paquetesString.remove(position);
                                lastText = "";
                                try {
                                    paquetesStringPantalla.remove(position);
                                } catch (Exception e) {

                                }

                                try {
                                    MarcasFragment.saldos.remove(position);
                                } catch (Exception e) {

                                }
                                creaBoton();
                                lvAdapter.notifyDataSetChanged();
                            }
                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                    }
                });
                lvAdapter.notifyDataSetChanged();
                creaBoton();
            }
        }


    }



    /**
     * Registers a person by code for APKFRM04. The code is shortened, looked up with a type
     * filter, older marks are optionally deleted, and the person is then either held in memory
     * when Ver_Responsables is true or saved through BOMarcas.
     */
    private void processResponsable(String codigo) {

        // Codes longer than 10 characters keep characters 2 to 9; for example "AB12345678XY"
        // becomes "12345678". Codes of 10 characters or fewer are used unchanged.
        if (codigo.length() > 10) {
            codigo = codigo.substring(2, 10);
        }


        // Obtenemos el filtro
        Maetabdet filAne = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "FilxTipAneApk", "A");

        // The person type filter defaults to "PER" when the FilxTipAneApk row is absent; when the
        // row exists, its DesAux is used even if blank.
        String filtro = "PER";
        if (filAne != null) filtro = BOUtil.null2blank(filAne.getDesAux()).trim();
        Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIdeAndTipAne(codigo, filtro);

        if (anexo != null) {
            ////// si tiene activo el Parametro debe eliminar las MAROPE . IdeAne1 y un CodAne y un IniTur  y FinTur
            if(UnoUnoTareoApk){
                // When UnoUnoTareoApk is on, earlier marks of this person are deleted before the
                // new one is registered.
                buscarOtraMarca(anexo);
            }
            if(Ver_Responsables){
                // Duplicates are detected by contains, which relies on Anexos.equals; the display
                // string is built from IdeAne1 and NomAne.
                if (!anexos.contains(anexo)) {
                    beepManager.playBeepSoundAndVibrate();
                    anexos.add(anexo);
                    anexosString.add(anexo.getIdeAne1() + " : " + anexo.getNomAne());
                    Toast.makeText(getContext(), "Registro agregado : " + codigo, Toast.LENGTH_SHORT).show();
                    creaBoton();
                    lvAdapter = new EventosAdapter(getContext(), anexosString);
                    lvTabDoc.setAdapter(lvAdapter);
                    // The delete handler removes the same index from anexos and anexosString so
                    // the two stay aligned.
                    lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            new AlertDialog.Builder(getContext())
                                    .setTitle("Eliminar Elemento").setMessage("¿ Desea eliminar " + anexos.get(position).getNomAne() + " ? ").setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    anexosString.remove(position);
                                    anexos.remove(position);
                                    lvAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing
                                }
                            }).show();

                        }

                    });
                }
            }else{
                BOMarcas bo = new BOMarcas(getContext(), anexo);
                // guardarMarca returning false is reported to the user as a code already
                // registered.
                boolean rs = bo.guardarMarca(anexo);
                if(rs){
                    beepManager.playBeepSoundAndVibrate();
                    creaBoton();
                }else{
                    Toast.makeText(getContext(), "Registro ya ha sido agregado : " + BOUtil.null2blank(codigo), Toast.LENGTH_SHORT).show();
                }
            }

        } else {

            Toast.makeText(getContext(), "Registro no encontrado : " + codigo, Toast.LENGTH_SHORT).show();
        }
        // Notifies whichever adapter is current, also when nothing changed.
        lvAdapter.notifyDataSetChanged();
    }


    ////// si tiene activo el Parametro debe eliminar las MAROPE . IdeAne1 y un CodAne y un IniTur  y FinTur
    private void buscarOtraMarca(Anexos anexo) {
        // Passes the person's IdeAne1 and CodAne with the shift start and end from json_temporal,
        // blank when absent, to MaropeDAO.borrarMarcaPorIdeAne1.
        MaropeDAO.getInstance(getContext()).borrarMarcaPorIdeAne1( anexo.getIdeAne1(), anexo.getCodAne(),
                BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")),
                BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")));
    }


    /**
     * Stores the sum in saldo_json and writes "titulo : sum de total"; for example "CANTIDAD" with
     * 7.0 of 10.0 shows "CANTIDAD : 7.0 de 10.0".
     */
    public void mostrar_titulo(Double saldo_acumulado){
        saldo_json = saldo_acumulado;
        textViewTitulo.setText(titulo + " : " + saldo_acumulado + " de "+ cantidad_total );
    }

    /**
     * Chooses between two person modes: true keeps persons in the static anexos lists, false saves
     * them through BOMarcas and shows the "Mostrar Datos" button; creaBoton, creaBotonAnexos and
     * processResponsable all branch on it.
     */
    public static boolean Ver_Responsables = true;
    /**
     * First step of the package-list load, started from onCreateView: it fetches the package rows
     * for the current article, prepares them for the chosen and unchosen scheme, binds them
     * through eventoLisItem, then hands its progress dialog to documentRest or closes it.
     */
    private class paquetesRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String codigo;
        private String jsonStr;
        private Context mContext;
        Maetabdet mTabBusPaq;
        Maetabdet mTabBusDes;
        boolean isjson;

        /**
         * The progress dialog is created here and passed down the chain, so it stays on screen
         * until the last task in the chain closes it.
         */
        public paquetesRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        /**
         * Shows the dialog on the main thread before the request starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * Runs off the main thread: reads the TabBusPaq and TabBusDes rows and the session user,
         * then fetches from the reports server with the option from Cta02, or from Cta01 when
         * Cta02 is blank.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

            mTabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");
            mTabBusDes = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusDes", "A");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();


            String opcion = BOUtil.null2blank(mTabBusPaq.getCta02());
            String filtro = BOUtil.null2blank(mTabBusPaq.getDesAux1());
            String fil = "";
            if (opcion.isEmpty())
                opcion = BOUtil.null2blank(mTabBusPaq.getCta01());


            // DesAux1 lists query parameter names separated by "|": the first gets CodArt and a
            // second gets CodSubAlm. For example "p1|p2" gives "p1=<CodArt>&p2=<CodSubAlm>"; three
            // or more names use only the first, and a blank DesAux1 sends no parameters.
            if (!filtro.isEmpty()) {
                String[] param = filtro.split("\\|");
                if (param.length == 1) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                } else if (param.length == 2) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                } else {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                }
            }

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";

            String dato = url+fil;
            jsonStr = sh.fetch(dato, opcion);

            return null;
        }

        /**
         * Runs on the main thread with the response; a null or empty response skips parsing, but
         * the chain below still runs.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {

                    try {
                        // IDs are cleared before rebuilding, so paquetesString afterwards holds
                        // only IDs chosen from the new list.
                        paquetesString.clear();
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");
                        /////// Aqui se valida el Max de items  de paquetesStringPantalla
                        int itemsMostrar = json_array.length() ;
                        // The DesAux2 of TabBusPaq caps how many rows are taken, bounded by the
                        // array length; for example "5" with 8 rows takes 5 and "20" takes 8. A
                        // missing or non-numeric value keeps all rows.
                        try{
                            itemsMostrar  = Integer.valueOf(TabBusPaq.getDesAux2());

                            if(itemsMostrar > json_array.length() )
                                itemsMostrar  = json_array.length();
                        }catch (Exception e){

                        }


                        for (int i = 0; i < itemsMostrar; i++) {

                            JSONObject tmp = json_array.getJSONObject(i);
                            Double saldo_acumulado = new Double(0);
                            for(Double s : MarcasFragment.saldos){
                                saldo_acumulado = saldo_acumulado + s;
                            }

                            saldo_acumulado = saldo_acumulado+ new Double(tmp.getString("Saldo"));

                            // A row is skipped with a toast only when limits are on,
                            // Val_Paq_Online is "S" and the saldos sum plus this row's Saldo
                            // exceeds cantidad_total.
                            if ((valida_cantidad) && (saldo_acumulado > cantidad_total) && (Val_Paq_Online != null && Val_Paq_Online.equals("S"))) {
                                Toast.makeText(mContext, "Excedio la cantidad total por : " + tmp.getString("Saldo"), Toast.LENGTH_SHORT).show();

                            } else {


                                int nro_lineas = MarcasFragment.saldos.size();
                                nro_lineas = nro_lineas + 1 ;
                                // Each kept row records whether its sub-warehouse matches the
                                // order's (ValidaAlmacen) and a line number one past the saldos
                                // size, the same for every row of this load; it starts unchosen
                                // (VISTA "YES") at POSICION_VISTA i+100, for example 102 for the
                                // third row, and keeps its original Saldo in SALDO_REAL for the
                                // release path.
                                tmp.put("ValidaAlmacen", BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm")));

                                tmp.put("nro_lineas" , nro_lineas);
                                tmp.put("VISTA" , "YES");
//poner el orden que se ancuentra en la lista
                                tmp.put("POSICION_VISTA", (i+100));
                                tmp.put("SALDO_REAL",tmp.getString("Saldo"));
                                paquetesStringPantalla.add(tmp);
                            }




                        }

                        //// Instanciamos el adaptador
                        eventoLisItem();

                        creaBoton();
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    }catch (NullPointerException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    }
                }
            }

            //// Aqui obtenemos la cantidad tenemos que validar la cantidad soportada


            if (mTabBusDes != null) {
                // With the TabBusDes row set to "S" the same dialog is handed to documentRest;
                // otherwise it is closed here.
                if (mTabBusDes.getDesAux().toUpperCase().equals("S")) {
                    new documentRest(getContext(),dialog,mTabBusDes).execute();
                }else{
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }else {
                if (dialog.isShowing())
                    dialog.dismiss();
            }

        }
    }


    /*
     *  FUNCTION REST - OBTENER LA INFORMACION DEL PAQUETE
     * */
    private class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String codigo;
        private String jsonStr;
        private Context mContext;
        private Maetabdet obj;

        /**
         * Keeps the scanned code and the Val_Paq_Online row, whose DesAux1 and DesAux2 shape the
         * request, and creates its own progress dialog.
         */
        public ValidaPaqueteOnline(Context context, String codigo, Maetabdet obj) {
            this.mContext = context;
            this.codigo = codigo;
            this.obj = obj;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //Start Progress Dialog (Message)
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        // Call after onPreExecute method
        @Override
        protected Void doInBackground(Void... params) {

            /* Validamos que el paquete existe en la BD */
            String url = Sesion.getInstance(getContext()).getServerReportesRest() + "?" +
                    obj.getDesAux2() + "=" + codigo +
                    "&filtroA1=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // The URL built above names the package under the parameter key from DesAux2 and adds
            // filtroA1 with the order's CodArt; DesAux1 is passed as the fetch option.
            jsonStr = sh.fetch(url, obj.getDesAux1());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog closes before parsing, so the alerts below appear without it.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A null or empty response is reported with an error alert and nothing is added.
            if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");
                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject tmp = json_array.getJSONObject(i);

                            Double saldo_acumulado = new Double(0);
                            for(Double s : MarcasFragment.saldos){
                                saldo_acumulado = saldo_acumulado + s;
                            }

                            saldo_acumulado = saldo_acumulado+ new Double(tmp.getString("Saldo"));


                            // Same three-condition limit check as paquetesRest; a refused row is
                            // not added.
                            if ((valida_cantidad) && (saldo_acumulado > cantidad_total) && (Val_Paq_Online != null && Val_Paq_Online.equals("S"))) {
                                Toast.makeText(mContext, "Excedio la cantidad total por : " + tmp.getString("Saldo"), Toast.LENGTH_SHORT).show();

                            } else {
                                beepManager.playBeepSoundAndVibrate();
                                // nro_lineas is one past the current saldos size, which matches
                                // this row's place because each accepted row in this path also
                                // adds one saldos entry below.
                                int nro_lineas = MarcasFragment.saldos.size();
                                nro_lineas = nro_lineas + 1 ;
                                tmp.put("ValidaAlmacen", BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm")));

                                tmp.put("nro_lineas" , nro_lineas);
                                paquetesStringPantalla.add(tmp);

                                // The list is rebound to ScannerEventosAdapter for each accepted
                                // row; its delete handler removes the same index from
                                // paquetesString, paquetesStringPantalla and saldos, then sums
                                // what remains for the title.
                                lvAdapter = new ScannerEventosAdapter(mContext, paquetesStringPantalla);
                                lvTabDoc.setAdapter(lvAdapter);
                                lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        new AlertDialog.Builder(mContext)
                                                .setTitle("Eliminar Elemento").setMessage("Desea eliminar " + paquetesString.get(position)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                paquetesString.remove(position);
                                                paquetesStringPantalla.remove(position);
                                                lvAdapter.notifyDataSetChanged();

                                                Double saldo_acumulado = new Double(0);
                                                MarcasFragment.saldos.remove(position);

                                                for(Double s : MarcasFragment.saldos) {
                                                    saldo_acumulado = saldo_acumulado + s;
                                                }

                                                mostrar_titulo(saldo_acumulado);
                                                creaBoton();
                                            }
                                        }).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // do nothing
                                            }
                                        }).show();
                                    }
                                });
                                lvAdapter.notifyDataSetChanged();
                                // A matching sub-warehouse adds the real ID and Saldo. The title
                                // is set before saldos is updated, but saldo_acumulado already
                                // includes this row: saldos [3.0] and Saldo 2 show 5.0, then
                                // saldos becomes [3.0, 2.0].
                                if (BOUtil.json_temporal.get("CodSubAlm").equals(tmp.getString("CodSubAlm"))){

                                    paquetesString.add(tmp.getString("IdPaq"));
                                    mostrar_titulo(saldo_acumulado);
                                    MarcasFragment.saldos.add(new Double(tmp.getString("Saldo")));
                                    Toast.makeText(mContext, "Registro agregado ", Toast.LENGTH_SHORT).show();

                                }else{
                                    // A different sub-warehouse adds an empty ID and a zero amount
                                    // so the three lists keep equal length for the index-based
                                    // delete, and an alert asks for a transfer.
                                    paquetesString.add("");
                                    MarcasFragment.saldos.add(new Double("0"));
                                    BOUtil.alertView(mContext, "Advertencia", "Realizar la transferencia, El paquete escaneado no coincide con el artículo del pedido.\n\nPaquete : " + codigo);
                                }

                            }
                        }

                        creaBoton();
                    } catch (final JSONException e) {
                        e.printStackTrace();
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    }catch (NullPointerException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                    }
            } else {
                BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto o esta observado.");
            }
        }
    }

    /*
    *
    * Funcion rest para cargar el contenido de Paquetes
    *
    * */

    private class paquetesOnlineRest extends AsyncTask<Void, Void, Void> {
        /**
         * Last step of the chain: marks as chosen the loaded rows for which the server reports a
         * positive dispatched quantity, using the dialog passed in by documentRest.
         */
        private ProgressDialog dialog;
        private String codigo;
        private String jsonStr;
        private Context mContext;
        Maetabdet mTabBusDes;
        Maetabdet mTabBusPaq;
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
        protected Void doInBackground(Void... params) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            mTabBusDes = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusDes", "A");
            mTabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            // Option from Cta02 of the TabBusIdPaq row passed in, falling back to Cta01 when
            // blank.
            String opcion = BOUtil.null2blank(mTabBusIdPaq.getCta02());
            String filtro = BOUtil.null2blank(mTabBusIdPaq.getDesAux1());
            String fil = "";
            if (opcion.isEmpty())
                opcion = BOUtil.null2blank(mTabBusIdPaq.getCta01());


            // DesAux1 parameter names are filled in order with CodSubAlm, CodArt, CodDoc and
            // NumDoc; for example "a|b|c" gives "a=<CodSubAlm>&b=<CodArt>&c=<CodDoc>". Five or
            // more names use only the first.
            if (!filtro.isEmpty()) {
                String[] param = filtro.split("\\|");
                if (param.length == 1) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                } else if (param.length == 2) {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                }else if(param.length == 3){
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil = fil + "&" + param[2] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                }else if (param.length == 4){
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                    fil = fil + "&" + param[1] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodArt"));
                    fil = fil + "&" + param[2] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                    fil = fil + "&" + param[3] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc"));
                }else {
                    fil = param[0] + "=" + BOUtil.null2blank(BOUtil.json_temporal.get("CodSubAlm"));
                }
            }
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            jsonStr = sh.fetch(url+fil, opcion);

            // With no filter names the request is still sent but its response is discarded, so
            // onPostExecute only closes the dialog.
            if(filtro.isEmpty())
                jsonStr = null;
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");

                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject tmp_idpaq = json_array.getJSONObject(i);
                                // Each returned IdPaq is matched against every loaded row; the
                                // dispatched quantity is read from the column named by Param2 of
                                // TabBusIdPaq.
                                for(int z = 0; z < paquetesStringPantalla.size(); z++ ){
                                    JSONObject tmp = paquetesStringPantalla.get(z);
                                    if (tmp_idpaq.getString("IdPaq").equals(tmp.getString("IdPaq")))
                                    {
                                        Double saldo_acumulado = new Double(0);
                                        saldo_acumulado = saldo_acumulado+ new Double(tmp.getString("Saldo"));
                                        String CantDespa = tmp_idpaq.getString(mTabBusIdPaq.getParam2());

                                        // Only positive quantities mark a row: POSICION_VISTA
                                        // drops by 100 only if the row was unchosen, for example
                                        // 103 becomes 3, the quantity becomes both SALDO_INGRESADO
                                        // and CANTDESPA, NUEVO_VALOR is set to "YES", and the ID
                                        // is added once.
                                        if(new Double(CantDespa) > 0){
                                            int posicion_vista = Integer.valueOf(tmp.getString("POSICION_VISTA"));
                                            if (tmp.getString("VISTA").equals("YES"))
                                                posicion_vista = posicion_vista - 100;
                                            tmp.put("CANTDESPA",""+CantDespa);
                                            tmp.put("NUEVO_VALOR","YES");
                                            tmp.put("VISTA" , "NO");
                                            tmp.put("SALDO_INGRESADO",""+CantDespa);
                                            //////// Aca ubicamos el registro entre los elegidos segun su posicion en la lista
                                            tmp.put("POSICION_VISTA", posicion_vista);
                                            paquetesStringPantalla.set(z,tmp);
                                            if (!paquetesString.contains(tmp.getString("IdPaq")))
                                                paquetesString.add(tmp.getString("IdPaq"));
                                        }
                                    }
                                }
                        }
                        // Same ascending sort as the dialogs; the totals are then recomputed from
                        // chosen rows into a single saldos entry and the list is rebound through
                        // eventoLisItem.
                        Collections.sort(paquetesStringPantalla, new Comparator<JSONObject>() {
                            public int compare(JSONObject stringObjectMap, JSONObject t1) {
                                int pos1 = 0 ;
                                try {
                                    pos1 =  Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                int pos2 = 0;
                                try {
                                    pos2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                return (pos1 == pos2 ? 0 : (pos1 > pos2 ? 1 : -1));
                            }
                        });
                        Double saldo_acumulado = new Double(0);
                        for (JSONObject paq : paquetesStringPantalla) {
                            if (paq.getString("VISTA").equals("NO"))
                                saldo_acumulado = saldo_acumulado + new Double(paq.getString("SALDO_INGRESADO"));
                        }
                        MarcasFragment.saldos.clear();
                        MarcasFragment.saldos.add(saldo_acumulado);
                        mostrar_titulo(saldo_acumulado);
                        eventoLisItem();
                        creaBoton();

                    } catch (final JSONException e) {
                        e.printStackTrace();
                    }catch (NullPointerException e){

                    }
                }
            }

            // The dialog closes here whether or not the response was parsed.
            if (dialog.isShowing())
                dialog.dismiss();
        }
    }





    /**
     * Middle step of the chain: fetches the document data and takes the total quantity from it,
     * then passes the dialog on to paquetesOnlineRest when the TabBusIdPaq row is "S".
     */
    private class documentRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String codigo;
        private String jsonStr;
        private Context mContext;
        Maetabdet mTabBusPaq;
        Maetabdet mTabBusDes;
        boolean isjson;
        Maetabdet mTabBusIdPaq;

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
        protected Void doInBackground(Void... params) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            mTabBusPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusPaq", "A");
            mTabBusIdPaq = maeTab.getRegCodigo(TabDocScanActivity.param3, "TabBusIdPaq", "A");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();


            // Option from Cta02 of the TabBusDes row passed in, falling back to Cta01 when blank.
            String opcion = BOUtil.null2blank(mTabBusDes.getCta02());
            String filtro = BOUtil.null2blank(mTabBusDes.getDesAux2());
            String fil = "";
            if (opcion.isEmpty())
                opcion = BOUtil.null2blank(mTabBusDes.getCta01());


            // DesAux2 names get CodDoc and then NumDoc; for example "d|n" gives
            // "d=<CodDoc>&n=<NumDoc>", and three or more names use only the first. With no names,
            // the response is dropped below.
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
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";

            jsonStr = sh.fetch(url+fil, opcion);

            if(filtro.isEmpty())
                jsonStr = null;

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");

                        for (int i = 0; i < json_array.length(); i++) {
                            JSONObject tmp = json_array.getJSONObject(i);
                                try {
                                    // The total comes from the column named by Param2 of
                                    // TabBusPaq; with several rows the last one whose value parses
                                    // wins, and each such row refreshes the title with the
                                    // unchanged saldos sum. Rows lacking the column or a numeric
                                    // value are skipped.
                                    String llave = tmp.getString(mTabBusPaq.getParam2());
                                    cantidad_total = new Double(llave);
                                    Double saldo_acumulado = new Double(0);
                                    for(Double s : MarcasFragment.saldos)
                                        saldo_acumulado = saldo_acumulado + s;

                                    mostrar_titulo(saldo_acumulado);
                                } catch (Exception e) {

                                }
                        }
                    } catch (final JSONException e) {
                        e.printStackTrace();

                    }catch (NullPointerException e){

                    }

                }
            }

            // TabBusIdPaq is read in doInBackground; when it is absent or not "S" the chain ends
            // here and the dialog closes.
            if (mTabBusIdPaq != null) {
                if (mTabBusIdPaq.getDesAux().toUpperCase().equals("S")) {
                    new paquetesOnlineRest(getContext(),dialog,mTabBusIdPaq).execute();
                }else{
                    if (dialog.isShowing())
                        dialog.dismiss();
                }
            }else {
                if (dialog.isShowing())
                    dialog.dismiss();
            }
        }
    }

    /** valida_cantidad follows the Val_Paq_Cant row of the board; without that row it keeps its value. */
    private void leerValidaCantidad() {
        // The row is queried again on each call, so each limit check that calls this first uses
        // the current setting.
        Maetabdet obj_cant = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "Val_Paq_Cant", "A");
        if (obj_cant != null) {
            valida_cantidad = obj_cant.getDesAux().toUpperCase().equals("S");
        }
    }
}
