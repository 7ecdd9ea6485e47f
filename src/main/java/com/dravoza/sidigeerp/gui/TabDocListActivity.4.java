package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeException;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.device.ErrorManager;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapterColor;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.component.FormEveAprobacion;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.json.JSONException;

public class TabDocListActivity extends BaseActivity {

    private ListView lvTabDoc;
    private ArrayAdapter lvAdapter;
    private List<LinkedHashMap<String, String>> tabDocListScan;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private ArrayList<Integer> listofSelectedIndexes;
    private ArrayList<Integer> indexNotFoundList;
    private EditText etBuscar;
    private String PARAM_3;
    private ArrayList<Maetabdet> listaCampos;
    private boolean bScanCheck;
    private boolean bVER_APR_ESP;
    public Button btnCerrar;

    // documentos agrupados
    List<BeanDocAgrupado> lstContainer;
    public static Context sContext;
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCanTot;
    private long mLastBsq;
    public static ArrayList<LinkedHashMap<String, String>> listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
    public static RecyclerView recyclerView;
    public static EditText mEdtCode;

    /**
     * Decides whether a scanned row may be checked. It returns false only when the "Ver_Check"
     * entry has DesAux "S", names a column in DesAux1, and the row's value in that column is "0".
     * A missing entry, an empty DesAux1 or any other value allows the check.
     */
    private boolean seleccionarItem(int position) {
        boolean rs = true;
        // obtener objeto para determiner si Es check el listado de documentos
       Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Check", "A");
        if (obj != null) {
            if (BOUtil.null2blank(obj.getDesAux1()).length() == 0) {
                rs = true;
            } else {
                if (BOUtil.null2blank(obj.getDesAux()).equals("S")) {
                    String valor = BOUtil.null2blank(tabDocListScan.get(position).get((obj.getDesAux1())));
                    if (valor.equals("0")) {
                        rs = false;
                    } else if (valor.equals("1")) {
                        rs = true;
                    } else {
                        rs = true;
                    }
                }
            }

        } else {
            rs = true;
        }
        return rs;
    }

    private BarcodeManager mBarcodeManager;
    private ReadListener listener;

    public void datalogic(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("QR : ");
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        AlertDialog alertDialog = builder.create();

        alertDialog.getLayoutInflater().inflate(R.layout.fragment_scanner_datalogic, frameView);

        try {
            mBarcodeManager = new BarcodeManager();
        } catch (Exception e) {
            camara(v);
        }

        try {
            listener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {
                }
            };
            mBarcodeManager.addReadListener(listener);

        } catch (DecodeException ex) {
        }
        ErrorManager.enableExceptions(true);
        alertDialog.show();

    }

    private DecoratedBarcodeView barcodeView;

    /**
     * Opens the camera scanner dialog. With bScanCheck off, the scanned text becomes the search
     * term. With it on, every row holding a value equal to the text, ignoring case, is marked
     * selected.
     */
    public void camara(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Escaner QR : ");
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.dialog_camera_flash, frameView);
        barcodeView = dialoglayout.findViewById(R.id.barcode_scanner_fragment);

        Button btn_test =  dialoglayout.findViewById(R.id.btn_test);
        btn_test.setOnClickListener((view) -> {
            barcodeView.pause();

            String textoEscaneado = "20230428-0000-3230-1585-000000000001";

            int contador = 0;
            // A row is added once for each matching field, so a value repeated in two columns adds
            // the same row and index twice.
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                for (Map.Entry kv : map.entrySet()) {
                    if (kv.getValue().toString().equalsIgnoreCase(textoEscaneado)) {
                        selectedItems.add(tabDocListScan.get(contador));
                        listofSelectedIndexes.add(contador);
                    }
                }
                contador++;
            }

            lvAdapter.notifyDataSetChanged();
            mostrarTotales();

            alertDialog.cancel();

        });


        Switch swFlash = (Switch) dialoglayout.findViewById(R.id.switch1);
        swFlash.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                barcodeView.setTorchOn();
            } else {
                barcodeView.setTorchOff();
            }
        });

        if (!hasFlash()) {
            swFlash.setVisibility(View.GONE);
        }

        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.pause();
                alertDialog.hide();
            }
        });


        // The callback pauses the scanner and cancels the dialog after one read, so each opening
        // of the dialog handles a single code.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                barcodeView.pause();
                BeepManager beepManager = new BeepManager(TabDocListActivity.this);
                beepManager.playBeepSoundAndVibrate();

                String textoEscaneado = result.getText().replace("\n", "");

                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println(bScanCheck);
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");

                if (!bScanCheck) {
                    etBuscar.setText(textoEscaneado);
                    buscar(v);
                } else {
                    int contador = 0;
                    // Matching compares whole field values, not substrings, against the scanned
                    // text after newlines are stripped.
                    for (LinkedHashMap<String, String> map : tabDocListScan) {
                        for (Map.Entry kv : map.entrySet()) {
                            if (kv.getValue().toString().equalsIgnoreCase(textoEscaneado)) {
                                selectedItems.add(tabDocListScan.get(contador));
                                listofSelectedIndexes.add(contador);
                            }
                        }
                        contador++;
                    }


                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println(textoEscaneado);
                    System.out.println(contador);
                    System.out.println(selectedItems.size());
                    System.out.println(listofSelectedIndexes.size());
                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println("******************************");


                    lvAdapter.notifyDataSetChanged();
                    mostrarTotales();

                }
                alertDialog.cancel();

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });

        barcodeView.resume();
        alertDialog.show();

    }

    public boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void camaraPaquete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        alertDialog.getWindow().setGravity(Gravity.TOP);

        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_packing_camera, frameView);
        recyclerView = (RecyclerView) dialoglayout.findViewById(R.id.recyclerview);
        barcodeView = dialoglayout.findViewById(R.id.barcode_scanner_fragment);
        mEdtCode = (EditText) dialoglayout.findViewById(R.id.etCode);

        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btnCerrar);
        btn_cerrar.getBackground().setAlpha(115);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.pause();
                alertDialog.hide();
                HideKeyboard();
            }
        });


        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {

                // The camera stays paused after every read, including rejected or duplicate codes;
                // it only reads again once something calls resume on barcodeView.
                barcodeView.pause();
                String codigo = result.getText().replace("\n", "");


                // Only codes shaped like 8-4-4-4-12 digit groups are accepted, e.g.
                // "20230428-0000-3230-1585-000000000001"; anything else gets the format toast and
                // no lookup.
                if (codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
                    boolean agregar = true;

                    // Duplicate check against packages already collected: a code whose "IdPaq" is
                    // already in listaPaquetesAux is never sent for validation again. A map
                    // without "IdPaq" makes equals throw here.
                    for (LinkedHashMap<String, String> map : listaPaquetesAux) {

                        String IdPaq_principal = map.get("IdPaq");

                        if (IdPaq_principal.equals(codigo)) {
                            agregar = false;
                            break;
                        }
                    }

                    if (agregar) {
                        // Validation runs with the scanner view passed in, while the manual-entry
                        // path in agregarBoton2 passes null, so that task must handle both cases.
                        new ValidaPaqueteOnline(TabDocListActivity.this, codigo, barcodeView).execute();
                    } else {
                        Toast.makeText(sContext, "El paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });

        // sContext must be set before agregarBoton2, because its click handler builds toasts and
        // validation tasks from this static field.
        sContext = this;
        agregarBoton2();

        barcodeView.resume();
        alertDialog.show();
        HideKeyboard();
    }

    /**
     * Rebuilds the single-section button that shows the package count and also validates the code
     * typed in mEdtCode. It does nothing while recyclerView is null, so it must run after
     * camaraPaquete has inflated the layout.
     */
    public static void agregarBoton2() {
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

        int t = listaPaquetesAux.size();
        String total = "" + listaPaquetesAux.size();
        // Counts under ten are zero-padded to two digits, e.g. 0 gives "00 PAQUETES", 1 gives "01
        // PAQUETE", 12 gives "12 PAQUETES".
        if (t < 10) {
            total = "0" + listaPaquetesAux.size();
        }
        if (t == 0) {
            total += " PAQUETES ";
        } else if (t == 1) {
            total += " PAQUETE ";
        } else {
            total += " PAQUETES ";
        }
        if (recyclerView != null) {
            DataSectionButton ds = new DataSectionButton("Titulo", new Eventos("" + total, R.drawable.employee3),
                    new DataSectionButton.ClickEvent() {
                        @Override
                        public void onClick() {

                            // Typed codes are trimmed and newlines removed before the same format
                            // and duplicate checks the camera path uses.
                            String codigo = mEdtCode.getText().toString().trim().replace("\n", "");

                            if (codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
                                boolean agregar = true;

                                for (LinkedHashMap<String, String> map : listaPaquetesAux) {

                                    String IdPaq_principal = map.get("IdPaq");

                                    if (IdPaq_principal.equals(codigo)) {
                                        agregar = false;
                                        break;
                                    }
                                }

                                if (agregar) {
                                    new ValidaPaqueteOnline(sContext, codigo, null).execute();
                                } else {
                                    Toast.makeText(sContext, "El paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            sectionAdapter.addSection(ds);

            GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
        }

    }


    // documentos agrupados
    private void testclick(int contador, int i) {
        // Preveer doble click
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();


        // The quantity dialog opens only for a detail row whose checkbox is checked; an empty
        // container list does nothing.
        if (lstContainer.size() > 0) {
            if (lstContainer.get(contador).getLstDet().get(i).getCkbox().isChecked()) {
                showFrmAddCantot(contador, i);
            }
        }
    }

    /**
     * Edits the quantity shown on a detail row's button, bounded above by that row's getCantot
     * value. The chosen value is written back to the button text only when the user confirms.
     */
    public void showFrmAddCantot(int contador, int contadorSubItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Ingresar cantidad : ");
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            mLastBsq = 0;
            dialog.cancel();
        });

        alertDialogCanTot = builder.create();

        View dialoglayout;
        dialoglayout = alertDialogCanTot.getLayoutInflater().inflate(R.layout.layout_frm_add_cantot_genpedbat, frameView);

        EditText cantidad = dialoglayout.findViewById(R.id.cantidad);

        TextView titulo_cantidad = dialoglayout.findViewById(R.id.titulo_cantidad);

        // The row's getCantot value is both the displayed maximum and the upper bound checked by
        // the add and confirm buttons.
        String sCantidadInicial=lstContainer.get(contador).getLstDet().get(contadorSubItem).getCantot();

        titulo_cantidad.setText("Máximo permitido: " +sCantidadInicial);
        cantidad.setText(lstContainer.get(contador).getLstDet().get(contadorSubItem).getBtn().getText());

        Button btnLess = (Button) dialoglayout.findViewById(R.id.btnLess);
        btnLess.setOnClickListener((view) -> {

            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant = cant - 1;
                // Decrementing never goes to zero or below: from 1 the field stays at 1. The field
                // then holds a double string such as "2.0".
                if (cant > 0)
                    cantidad.setText("" + cant);
            } else {
                return;
            }


        });

        Button btnAdd = (Button) dialoglayout.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener((view) -> {

            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double dInicial= new Double(lstContainer.get(contador).getLstDet().get(contadorSubItem).getCantot());

                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant = cant + 1;
                // Incrementing stops at the maximum: with a maximum of 5 and a current value of 5,
                // the text is left unchanged.
                if (cant<=dInicial)
                    cantidad.setText("" + cant);
                } else {
                return;
            }
        });

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener((view) -> {
            mLastBsq = 0;
            alertDialogCanTot.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener((view) -> {

            if (BOUtil.null2blank(cantidad.getText().toString()).length() == 0) {
                Toast.makeText(getApplication(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                return;
            }

            Double dInicial= new Double(lstContainer.get(contador).getLstDet().get(contadorSubItem).getCantot());
            Double cantidadIngresada = new Double(BOUtil.null2blank(cantidad));

            // A typed value above the maximum is rejected here, since typing bypasses the add
            // button's limit. Non-numeric text makes the Double constructor throw.
            if (dInicial<cantidadIngresada) {
                Toast.makeText(getApplication(), "La cantidad no puede ser mayor a " + dInicial, Toast.LENGTH_SHORT).show();
                return;
            }


            // Only after the checks pass is the row's button text updated; cancelling leaves it as
            // it was.
            lstContainer.get(contador).getLstDet().get(contadorSubItem).getBtn().setText(BOUtil.null2blank(cantidad));
            alertDialogCanTot.cancel();


        });
        alertDialogCanTot.show();

    }

    // Fin documentos agrupados


    public void buscar(View v) {

        ArrayList<String> busqueda = new ArrayList<>();
        listofSelectedIndexes.clear();
        selectedItems.clear();
        lvTabDoc.setAdapter(null);
        lvAdapter.notifyDataSetChanged();

        String search = etBuscar.getText().toString();
        indexNotFoundList = new ArrayList<>();

        // Copies the shared list so that tabDocListScan can have rows removed without changing
        // TabDocFiltrosActivity.tabDocList, which is put back further down.
        List<LinkedHashMap<String, String>> temporal = new ArrayList<>(TabDocFiltrosActivity.tabDocList);

        tabDocListScan.clear();
        for (LinkedHashMap<String, String> map : temporal) {
            tabDocListScan.add(map);
        }

        int found = 0;
        List<String> desAuxDictionary = new ArrayList<>();
        // Only fields with getNumEntDe above zero are shown and searched. The key is the part of
        // DesAux1 before the first "|", e.g. "NumDoc|x" gives "NumDoc".
        for (Maetabdet mtd : listaCampos) {
            if (mtd.getNumEntDe() > 0) {
                desAuxDictionary.add(mtd.getDesAux1().split("\\|")[0]);
            }
        }


        if (search.length() > 0) {

            ArrayList<LinkedHashMap<String, String>> list_borrar = new ArrayList<>();

            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry kv : map.entrySet()) {
                    if (desAuxDictionary.contains(kv.getKey())) {
                        // Values of 20 or more characters start on their own line after the bold
                        // label. The search below runs on this HTML text, so a term can also match
                        // a label or the markup.
                        row += "<p><b>" + kv.getKey().toString() + " : </b>" + ((kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString())) + "</p>";


                    }
                }

                // The search text is quoted, so characters such as "." or "*" match literally and
                // without regard to case.
                if (Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE).matcher(row).find()) {
                    busqueda.add(row);
                    found++;
                } else {
                    list_borrar.add(map);
                }
            }

            // Rows are removed after the loop, since removing them while iterating tabDocListScan
            // would throw ConcurrentModificationException.
            for (LinkedHashMap<String, String> map : list_borrar
            ) {
                tabDocListScan.remove(map);
            }

        } else {
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry kv : map.entrySet()) {
                    if (desAuxDictionary.contains(kv.getKey())) {
                        row += "<p><b>" + kv.getKey().toString() + " : </b>" + ((kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString())) + "</p>";

                    }
                }
                busqueda.add(row);
            }
            // With an empty search every row counts as found.
            found = tabDocListScan.size();
        }

        TabDocFiltrosActivity.tabDocList = temporal; //restaurar la lista original
        lvAdapter = new TabDocArrayAdapterColor(getApplicationContext(), listofSelectedIndexes, busqueda, tabDocListScan, this::setCheckItem, bVER_APR_ESP, (positionSelected) -> {

            // The approval form gets a snapshot of the currently filtered rows, so
            // positionSelected refers to the filtered list and not the full one.
            final ArrayList<LinkedHashMap<String, String>> temporal_tmp = new ArrayList<>();
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                temporal_tmp.add(map);
            }


            String sCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(positionSelected, "CodDoc", temporal_tmp, listaCampos));
            String sNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(positionSelected, "NumDoc", temporal_tmp, listaCampos));

            new FormEveAprobacion(this, PARAM_3, sCodDoc, sNumDoc);

            FormEveAprobacion.showNow(this, PARAM_3, sCodDoc, sNumDoc, objRes -> {
                if (objRes != null) {
                    boolean result = (boolean) objRes;
                    if (result) {
                        // The list is refreshed only when the approval form reports true.
                        new refreshTabDocRest(this).execute();
                    }
                }
            }, objPdf -> {

                if (objPdf != null) {
                    String sB64 = null;

                    try {
                        sB64 = (String) objPdf;
                        mostrarPDF(true, sB64, "");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        });
        lvTabDoc.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
        // The keyboard is toggled only when at least one row matched; the count toast appears
        // either way, even for zero.
        if (found > 0) {
            HideKeyboard();
        }
        Toast.makeText(getApplicationContext(), "Se encontraron : " + found + " registros", Toast.LENGTH_SHORT).show();

    }

    private void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so it can show the keyboard if it is already
        // hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

}
