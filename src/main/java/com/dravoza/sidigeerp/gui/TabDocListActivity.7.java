package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.PaqueteAdapter;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowPaquete;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    private ArrayList<Maetabdet> listaCampos;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private List<LinkedHashMap<String, String>> tabDocListScan;
    private ArrayList<Integer> listofSelectedIndexes;
    private LinkedHashMap<String, Button> mapAcciones;
    private boolean VistaAgrupada;
    private boolean bIMPNET;
    private AlertDialog.Builder dialog;
    private AlertDialog alertPaquete;
    private AlertDialog alertAcciones;
    public static ArrayList<LinkedHashMap<String, String>> listaPaquetesAux = new ArrayList<>();
    public static PaqueteAdapter adapter_modal;
    public static ListView list_modal;

    public static TextView txt_nuevo_editar;
    public static TextView txt_titulo;
    public static TextView txt_titulo_auxiliar;
    public Button btnActivar;

    private String PARAM_1, PARAM_2;

    public TextView txt_descripcion;
    public TextView txt_packing;
    public Button btnCerrar;
    public Button btnGuardar;

    public Button buttonAgregar;
    public Button buttonQuitar;

    List<BeanDocAgrupado> lstContainer;


    /**
     * Returns "" when the bracketed field is missing, has text before its "=", or has no bracketed
     * value after it. Any exception, such as a null sTxt, also gives "".
     */
    private String BuscarTitulo(String sTxt, String sCmp) {
        String sRes = "";
        try {
            final String csIni = "[";
            final String csFin = "]";
            String sCad = csIni + sCmp + csFin;
            String sTroz;
            int iPst1, iPst2, iPst3;
            iPst1 = sTxt.indexOf(sCad);
            if (iPst1 > -1) {
                iPst3 = iPst1 + sCad.length();
                iPst2 = sTxt.indexOf("=", iPst3);
                if (iPst2 > -1) {
                    // Takes the text between "[sCmp]" and the next "="; the expression iPst2 -
                    // iPst3 + iPst3 reduces to iPst2. Only an empty piece (the "=" right after the
                    // closing bracket) continues the search.
                    sTroz = sTxt.substring(iPst3, iPst2 - iPst3 + iPst3);
                    if (sTroz.isEmpty()) {
                        iPst1 = sTxt.indexOf(csIni, iPst2 + 1);
                        if (iPst1 > -1) {
                            iPst2 = sTxt.indexOf(csFin, iPst1 + 1);
                            if (iPst2 > -1) {
                                // The end index reduces to iPst2, so this returns what is inside
                                // the next bracket pair after the "=". For "[X]=[Title]" with sCmp
                                // "X" the result is "Title".
                                sRes = sTxt.substring(iPst1 + 1, iPst1 + 1 + (iPst2 - (iPst1 + 1)));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            sRes = "";
        }
        return sRes;
    }

    /**
     * Rebuilds selectedItems from the checked rows of the grouped view and then runs the chosen
     * action. BOUtil.evalBlockButton gates the whole method, and mLastBsq is stamped at once so a
     * quick second tap is judged against this one.
     */
    private void onButtonClickGroup(Button val) {
        if (BOUtil.evalBlockButton()) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            Double nuevo_cantot;
            boolean isChecked = false;
            // selectedItems is cleared but listofSelectedIndexes is not, so indexes from earlier
            // calls stay in that list.
            selectedItems.clear();
            for (BeanDocAgrupado bean : lstContainer) {

                for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                    if (bItem.getCkbox() != null) {
                        if (bItem.getCkbox().isChecked() == true) {

                            isChecked = true;

                            //formamos el selected Items
                            String sCodDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", this.listaCampos));
                            String sNumDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", this.listaCampos));
                            String sNumIte = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Md.NumIte", this.listaCampos));
                            // A checked item is matched to its row in tabDocListScan by document
                            // code, document number and item number, all compared without regard
                            // to case. A row with an empty item number never matches. Every row
                            // that matches is added, so duplicate rows in the scan list are all
                            // selected.
                            for (int iCount = 0; iCount < tabDocListScan.size(); iCount++) {
                                String busCodDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", this.listaCampos));
                                String busNumDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", this.listaCampos));
                                String busNumite = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.NumIte", this.listaCampos));
                                if (sCodDoc.equalsIgnoreCase(busCodDoc)) {
                                    if (sNumDoc.equalsIgnoreCase(busNumDoc)) {
                                        if (sNumIte.equalsIgnoreCase(busNumite) && sNumIte.length() > 0) {
                                            // tmp is the same map object held in tabDocListScan,
                                            // so the puts below also change the scan list itself.
                                            LinkedHashMap<String, String> tmp = tabDocListScan.get(iCount);

                                            // The button text is the quantity typed for the item.
                                            // When it is blank, the row is selected with its
                                            // stored quantity and total.
                                            if ((bItem.getBtn() != null) && (bItem.getBtn().getText().toString().trim().length() > 0)) {

                                                String busCanTot = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.CanTot", this.listaCampos));
                                                String busPreVta = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.PreVta", this.listaCampos));
                                                String busImp001 = BOUtil.null2blank(tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.Imp001", this.listaCampos)));
                                                String busImp002 = BOUtil.null2blank(tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.Imp002", this.listaCampos)));
                                                String busImp003 = BOUtil.null2blank(tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.Imp003", this.listaCampos)));

                                                // Recalculates only when the typed quantity differs
                                                // from the stored CanTot. For example, price 10,
                                                // quantity 3 and taxes 18, 0 and 0 give 10 * 3 *
                                                // 1.18 = 35.4. A non-numeric price or quantity
                                                // throws NumberFormatException here, because nothing
                                                // catches it.
                                                if (!bItem.getBtn().getText().toString().trim().equals(busCanTot)) {
                                                    Double prevta = new Double(busPreVta);
                                                    nuevo_cantot = new Double(bItem.getBtn().getText().toString());
                                                    Double imp001 = BOUtil.StrtoNum(busImp001);
                                                    Double imp002 = BOUtil.StrtoNum(busImp002);
                                                    Double imp003 = BOUtil.StrtoNum(busImp003);

                                                    // The tax fields are percentages, so their sum is
                                                    // divided by 100 to give a rate.
                                                    double imp_todos = (imp001 + imp002 + imp003) / 100;

                                                    double dtotart = prevta * nuevo_cantot * (1 + imp_todos);

                                                    //calculamos con los impuestos
                                                    String tot_art = BOUtil.redondear(Double.valueOf(dtotart));
                                                    tmp.put(BOUtil.buscarDesAuxMaetabV2("Md.TotArt", this.listaCampos), tot_art);
                                                    tmp.put(BOUtil.buscarDesAuxMaetabV2("Md.CanTot", this.listaCampos), bItem.getBtn().getText().toString());
                                                }

                                            }

                                            selectedItems.add(tmp);
                                            listofSelectedIndexes.add(iCount);

                                        }
                                    }
                                }
                            }//end for selected
                        }//end checked
                    }//ckbox !=null
                }// for bitem
            }//for bean

            // With nothing checked, the actions dialog is closed before the warning is shown.
            if (!isChecked) {
                alertAcciones.cancel();
                BOUtil.alertView(this, "Advertencia", "No ha seleccionado ningun item.");
            } else {
                onButtonClick(val);
            }
        }
    }

    /**
     * Builds and shows the package dialog. The "EDIGRUREL" event edits the package IdPaq and loads
     * its packages after the dialog is shown. Any other event starts a new package with an empty
     * static list.
     */
    private void mostrarFormularioMODAL(String dsc, String IdPaq, String tipoEvento, String maetabdet, String mascara) {
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.layout_modal, null);
        Button buttonAgregarQR = alertLayout.findViewById(R.id.buttonAgregarQR);
        btnActivar = alertLayout.findViewById(R.id.btnActivar);
        btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        buttonAgregar = alertLayout.findViewById(R.id.buttonAgregar);
        buttonQuitar = alertLayout.findViewById(R.id.buttonQuitar);
        btnGuardar = alertLayout.findViewById(R.id.btnGuardar);
        txt_nuevo_editar = alertLayout.findViewById(R.id.txt_nuevo_editar);

        txt_descripcion = alertLayout.findViewById(R.id.txt_descripcion);
        txt_packing = alertLayout.findViewById(R.id.txt_packing);
        // textView5 and textView4 are the two totals lines that the remove handler fills in.
        txt_titulo_auxiliar = alertLayout.findViewById(R.id.textView5);
        txt_titulo = alertLayout.findViewById(R.id.textView4);

        if (BOUtil.null2blank(dsc).length() > 0) {
            txt_descripcion.setText(dsc);
        }
        if (tipoEvento.equals("EDIGRUREL")) {
            txt_packing.setText(IdPaq);
            txt_nuevo_editar.setText("Editar ");
        } else {
            txt_descripcion.setText("");//si creamos nueva orden, le dejamos en blanco
            txt_nuevo_editar.setText("Nuevo");
            listaPaquetesAux = new ArrayList<>();
        }

        buttonAgregarQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camaraPaquete();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        btnActivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject cabpaq;
                    cabpaq = new JSONObject();
                    // Activation uses the packing code and description of the first selected row
                    // only. An empty selectedItems throws IndexOutOfBoundsException, which the
                    // JSONException catch does not handle.
                    cabpaq.put("CodPac", BOUtil.null2blank(selectedItems.get(0).get("# Packing")));
                    cabpaq.put("Descripcion", BOUtil.null2blank(selectedItems.get(0).get("Descripci\u00f3n")));
                    cabpaq.put("Editar", true);
                    cabpaq.put("UpdSolCab", true);
                    cabpaq.put("FlkAct", true);
                    cabpaq.put("lstDocRelPaq", new JSONArray());
                    new activarpackinglist2(TabDocListActivity.this, cabpaq.toString()).execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent tabDocFilIntent = new Intent(TabDocListActivity.this, TabDocFiltrosAux.class);
                String codigo = "";
                String mtab = "";
                // Reads every Maetabdet row. If more than one row has code TABBUSPAQ under param3,
                // the last one wins.
                for (Maetabdet maetab : MaetabdetDAO.getInstance(TabDocListActivity.this).getAll()) {
                    if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)) {
                        if (maetab.getCodIte().toUpperCase().equals("TABBUSPAQ")) {
                            codigo = maetab.getCta02();//codigo para el tablero
                            mtab = maetab.getDesAux2();
                        }
                    }
                }
                String desopc = "Tablero detalle de documento";
                tabDocFilIntent.putExtra("OPCION_PARAM1", PARAM_1);
                tabDocFilIntent.putExtra("OPCION_PARAM2", PARAM_2);
                tabDocFilIntent.putExtra("OPCION_PARAM3", mtab);
                tabDocFilIntent.putExtra("DESOPC", desopc);
                tabDocFilIntent.putExtra("COD_OPC", codigo);
                startActivity(tabDocFilIntent);

            }
        });

        buttonQuitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Drops every package marked CHECK = "SI", then rebuilds the list rows and the
                // weight totals from the packages that remain.
                if (listaPaquetesAux.size() > 0) {
                    ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<>();

                    List<Integer> items_pos = new ArrayList<>();
                    int cont = 0;

                    // The items_pos list is filled but never read after this loop.
                    for (LinkedHashMap<String, String> map : listaPaquetesAux) {
                        if (BOUtil.null2blank(map.get("CHECK")).toUpperCase().equals("SI")) {
                            items_pos.add(cont);
                        } else {
                            temporal.add(map);
                        }
                        cont++;
                    }
                    listaPaquetesAux = temporal;

                    List<RowPaquete> rowItems = new ArrayList<>();
                    int contador = 0;
                    Double pesos = new Double("0");
                    Double aprobados = new Double("0");
                    int cantidad_aprobados = 0;
                    for (LinkedHashMap<String, String> map : listaPaquetesAux) {
                        // Net weight is read from "Peso Neto" and falls back to "Pes.Net". If both
                        // are blank, new Double("") throws NumberFormatException.
                        String t1 = BOUtil.null2blank(map.get("Peso Neto"));
                        if (t1.length() == 0)
                            t1 = BOUtil.null2blank(map.get("Pes.Net"));
                        Double tmp = new Double(t1);

                        pesos += tmp;
                        // A package counts as active when it has a non-blank TipEve, and its
                        // weight is added to the active total.
                        if (BOUtil.null2blank(map.get("TipEve")).length() > 0) {
                            aprobados += tmp;
                            cantidad_aprobados++;
                        }
                        // Makes one row per key equal to "IDPAQ" ignoring case, so a map holding
                        // both "IdPaq" and "IDPAQ" would show two rows.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (entry.getKey().equalsIgnoreCase("IDPAQ")) {
                                RowPaquete item = new RowPaquete(Integer.toString(contador), false, entry.getValue(), map.get("TDP") + " - ", map.get("Pedido") + " - ", map.get("Id") + " P.N: " + BOUtil.redondear(tmp, "3") + " - " + BOUtil.null2blank(map.get("TipEve")));
                                rowItems.add(item);
                                contador++;
                            }
                        }

                    }
                    adapter_modal = new PaqueteAdapter(DBOpenHelper.getContext(), rowItems);
                    list_modal.setAdapter(adapter_modal);
                    txt_titulo.setText("TOTAL PAQUETES : " + listaPaquetesAux.size() + " - P.N " + BOUtil.redondear(pesos, "3"));
                    txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : " + cantidad_aprobados + " - P.N : " + BOUtil.redondear(aprobados, "3"));

                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "Ningun Item seleccionad.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Final copies so the save listener can read these values.
        final String tipoEvento_aux = tipoEvento;
        final String packing_aux = IdPaq;

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listaPaquetesAux.size() > 0) {
                    //GUARDAR
                    try {
                        JSONObject cab;
                        cab = new JSONObject();
                        // A new package is sent with an empty CodPac and editar false. Editing
                        // replaces these with the existing packing code and true.
                        cab.put("CodPac", "");
                        cab.put("Descripcion", txt_descripcion.getText().toString());
                        cab.put("editar", false);
                        cab.put("FlkAct", false);
                        cab.put("UpdSolCab", false);
                        if (tipoEvento_aux.equals("EDIGRUREL")) {
                            cab.put("CodPac", packing_aux);
                            cab.put("editar", true);
                        }

                        JSONArray lstDocRelPaq = new JSONArray();
                        for (int i = 0; i < listaPaquetesAux.size(); i++) {
                            JSONObject detCla = new JSONObject();
                            String sCodDoc;
                            String sNumDoc;
                            String CanTot;
                            // Each field falls back to a second column name, because package rows
                            // can come from lists with different headers.
                            sCodDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("TDP"));
                            sNumDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("Pedido"));
                            if (sCodDoc.length() == 0)
                                sCodDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("TD"));
                            if (sNumDoc.length() == 0)
                                sNumDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("Numero OP"));
                            detCla.put("CodDoc", sCodDoc);
                            detCla.put("NumDoc", sNumDoc);
                            detCla.put("IdPaq", listaPaquetesAux.get(i).get("IdPaq"));
                            detCla.put("CodEmp", "E1");
                            detCla.put("CodGru", "G1");

                            String NumIte = BOUtil.null2blank(listaPaquetesAux.get(i).get("Ite"));
                            String xTipUni = BOUtil.null2blank(listaPaquetesAux.get(i).get("U.M."));
                            CanTot = BOUtil.null2blank(listaPaquetesAux.get(i).get("CanTot"));

                            if (NumIte.length() == 0)
                                NumIte = BOUtil.null2blank(listaPaquetesAux.get(i).get("IT"));

                            // These fallbacks read the same keys as the first attempts, so they
                            // can never fill a blank value.
                            if (xTipUni.length() == 0)
                                xTipUni = BOUtil.null2blank(listaPaquetesAux.get(i).get("U.M."));

                            if (CanTot.length() == 0)
                                CanTot = BOUtil.null2blank(listaPaquetesAux.get(i).get("CanTot"));

                            detCla.put("NumIte", NumIte);
                            detCla.put("xTipUni", xTipUni);
                            detCla.put("CanTot", CanTot);
                            detCla.put("PreSelPaq", false);
                            detCla.put("xTipUniCon", "");
                            detCla.put("CanTotCon", "0");

                            // Validation runs after detCla is built. The first package that lacks
                            // a document code, document number or quantity stops the whole save,
                            // and nothing is sent.
                            if (sCodDoc.isEmpty()) {
                                BOUtil.alertView(TabDocListActivity.this, "Validar", "No se encontro el c\u00f3digo de documento.");
                                return;
                            }
                            if (sNumDoc.isEmpty()) {
                                BOUtil.alertView(TabDocListActivity.this, "Validar", "No se encontro el n\u00famero de documento.");
                                return;
                            }

                            if (CanTot.isEmpty()) {
                                BOUtil.alertView(TabDocListActivity.this, "Validar", "No se encontro el la cantidad total.");
                                return;
                            }

                            lstDocRelPaq.put(detCla);
                        }
                        cab.put("lstDocRelPaq", lstDocRelPaq);
                        new procesarpackinglist(TabDocListActivity.this, cab.toString(), mascara).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "No hay items para guardar", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The list starts empty. In edit mode, editarPaquetes fills it after the dialog is shown.
        List<RowPaquete> rowItems = new ArrayList<>();
        list_modal = alertLayout.findViewById(R.id.listView1);
        adapter_modal = new PaqueteAdapter(this, rowItems);
        list_modal.setAdapter(adapter_modal);

        dialog.setView(alertLayout);
        alertPaquete = dialog.create();

        // display dialog
        alertPaquete.show();

        // Full screen width and 98% of the screen height.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertPaquete.getWindow().setLayout(xwidth, xheight);


        if (tipoEvento.equals("EDIGRUREL")) {
            new editarPaquetes(TabDocListActivity.this, IdPaq).execute();
        }
    }

    /**
     * Makes one button for each active Maetabdet row whose FilOpc01 begins with "W". Activo must
     * not be blank or "0". Map keys are "button" plus the row's index in collection, so the
     * numbers can skip values.
     */
    private LinkedHashMap<String, Button> generateAccionButtons(List<Maetabdet> collection) {
        LinkedHashMap<String, Button> _mapOfButtons = new LinkedHashMap<>();
        for (int i = 0; i < collection.size(); i++) {
            Button btn = new Button(this);
            if (!BOUtil.null2blank(collection.get(i).getActivo()).equals("")
                    && !BOUtil.null2blank(collection.get(i).getActivo()).equals("0")) {
                String[] ss = BOUtil.null2blank(collection.get(i).getFilOpc01()).split(";");
                boolean eval = false;
                if (ss[0].equalsIgnoreCase("W")) {
                    String strTxt = "button" + i;
                    btn.setTag(Integer.valueOf(i));
                    btn.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1.0F));
                    // -12303292 is the int value of Color.DKGRAY. The click handler puts this
                    // color back on the other buttons.
                    btn.setTextColor(-12303292);
                    btn.setText(collection.get(i).getDesAux1());
                    if (BOUtil.null2blank(collection.get(i).getBackColor()).length() > 0) {
                        // BackColor must be an integer. A non-numeric value throws
                        // NumberFormatException.
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(collection.get(i).getBackColor())));
                        btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                    }
                    // resets the text color of every other action button
                    btn.setOnClickListener(v -> {
                        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                            // The tags are Integer objects and are compared with ==. This only
                            // matches when both refer to the same object, which holds for the
                            // button's own tag.
                            if (v.getTag() == entry.getValue().getTag()) {
                                continue;
                            }
                            entry.getValue().setTextColor(-12303292);
                        }
                    });
                    // In the flat view with IMPNET set, a button is skipped when nothing is
                    // selected and its DesAux is none of IMPDAT, NEWGRUREL, NEWDOC or a number.
                    // The grouped view keeps every button.
                    if (!VistaAgrupada) {
                        if (bIMPNET && !collection.get(i).getDesAux().equalsIgnoreCase("IMPDAT")) {
                            eval = true;
                        }
                        if (listofSelectedIndexes.size() == 0
                                && !collection.get(i).getDesAux().toUpperCase().equals("NEWGRUREL")
                                && !collection.get(i).getDesAux().equalsIgnoreCase("NEWDOC")
                                && !BOUtil.isNumeric(collection.get(i).getDesAux()) && eval) {
                            continue;
                        }
                    }
                    _mapOfButtons.put(strTxt, btn);
                }
            }
        }
        return _mapOfButtons;
    }

}
