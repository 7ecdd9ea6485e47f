package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.task.ImportTask;
import com.dravoza.sidigeerp.util.MessageUI;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivity extends BaseActivity{
    private Button btn1;
    private Button btn2;
    private AlertDialog.Builder dialog_acciones;
    private TextView tvNumDocSel;
    private String opcion                       = "";
    String param3;
    TextView lblLinCre;
    TextView lblEjeTot;

    private String value_stock_product;
    private String value_cod_art;
    private String value_dsc_product;
    private Double value_price_product;
    private String value_cod_sub_alm;
    private TextView txt_reader;

    List<Articulos> live_data                   = null;
    HashMap<String,Articulos> live_click        = new HashMap<String,Articulos>();
    Movhis00                ruta                = null;
    MovCab cabecera_pedido;

    CfgDoc00                cfgDoc00;
    ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
    MovDet selectedItem                         = null;
    Articulos       art_tbl                     = new Articulos();
    private String cantidad = "";
    private MovDet 		selectedEditItem 	= null;

    boolean 			editItem			= false;
    boolean             bloCodArt           = false;
    String CodAnx;
    double totDocPen;
    EditText textview_price_product;
    private String pedido_json = "";
    public static JSONObject cab = null;
    public static JSONArray det = null;
    private Dialog dialog;
    public void actualizarCredito(View v)
    {
        ArrayList<Tabla> tablas= new ArrayList<Tabla>();
        Tabla tabla = new Tabla("CliPro", false, null, false);
        tablas.add(tabla);
        // Refreshes only the CliPro table from the server, then reloads the credit line for this
        // annex and shows it.
        ImportTask task = new ImportTask(0.0, 0.0, true, this, usuario.getCodUsu(), usuario.getPasUsu(), tablas, new ImportTask.ImportEvent() {
            @Override
            public void importar(String msj) {
                MessageUI.showMessage(PedidosActivity.this,msj);

                CliPro cuentaCorriente = AnexosDAO.getInstance(PedidosActivity.this).getLinCre(CodAnx);
                if(cuentaCorriente!=null)
                {
                    lblLinCre.setText(cuentaCorriente.getMoneda().getDesAux()+" "+cuentaCorriente.getCreMonTot());
                    // Amount used equals the executed total plus the pending documents plus the
                    // total of the current order.
                    lblEjeTot.setText(cuentaCorriente.getMoneda().getDesAux()+" "+(cuentaCorriente.getEjeTot()+totDocPen+cabecera_pedido.getTotDoc()));
                }
                else
                {
                    MessageUI.showMessage(PedidosActivity.this,"No se encontró una línea de crédito asociada al anexo. Vuelva a grabar el documento.");
                    lblLinCre.setText("Sin línea de crédito");
                    lblEjeTot.setText("Sin línea de crédito");
                }
            }

            @Override
            public void error(String msj) {
                MessageUI.showMessage(PedidosActivity.this,msj);
            }
        });
        task.execute();
    }
    /**
     * Runs only when the screen was opened with a JSON order ("SI"). Each det line is rebuilt as a
     * table row, using the article looked up by sub-warehouse and code.
     */
    private void pedido_json(){
        if(pedido_json.equals("SI")) {
            // A temporary MovDet is used so add_table_view can copy NUMITE and NUMDOC from the
            // JSON line; it is reset to null afterwards.
            selectedItem = new MovDet();
            for (int i = 0; i < det.length(); i++) {
                try {
                    JSONObject obj = det.getJSONObject(i);
                    DecimalFormat df_unt = new DecimalFormat("#.######");
                    df_unt.setRoundingMode(RoundingMode.CEILING);
                    // The tax percentage and price are rounded up to six decimals before use.
                    Double IMP001 = Double.parseDouble(df_unt.format(obj.getDouble("IMP001")));
                    Double PREVTA  = Double.parseDouble(df_unt.format(obj.getDouble("PREVTA")));

                    String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                    ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);
                    art_tbl = art_db.getArtCodigo("E1", obj.getString("CODSUBALM"), obj.getString("CODART"));
                    // PREVTA from JSON is treated as including tax. Dividing by 1 + IMP001/100
                    // gives the base price; multiplying gives PreVtaInc.
                    art_tbl.setPreVta(PREVTA / (IMP001 / 100.0 + 1.0));
                    art_tbl.setPreVtaInc(PREVTA * (1.0 + (IMP001 / 100.0)));
                    art_tbl.setImp01(obj.getDouble("IMP001"));
                    art_tbl.setImp02(obj.getDouble("IMP002"));

                    live_click.put(art_tbl.getCodArt(), art_tbl);
                    selectedItem.setNumIte(obj.getInt("NUMITE"));
                    selectedItem.setNumDoc(obj.getString("NUMDOC"));
                    add_table_view(obj.getDouble("CANTOT"), art_tbl.getDesArt(), BOUtil.getStrJsonObject(obj,"FECFIN"),BOUtil.getStrJsonObject(obj,"VARART1"),BOUtil.getStrJsonObject(obj,"VARART2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            selectedItem = null;
        }
    }
    /**
     * TOTART is each line's total and TOTIMP1 its tax, so the subtotal is their difference summed
     * over all lines. The values are written as strings.
     */
    private void recalculaJson() {
        Double subtotal = new Double(0.0);
        Double igv = new Double(0.0);
        Double total = new Double(0.0);
        Double CANTOT = new Double(0.0);
        try {
            for (int i = 0; i < det.length(); i++) {
                JSONObject obj = det.getJSONObject(i);
                Double TOTIMP1 = obj.getDouble("TOTIMP1");
                Double TOTART = obj.getDouble("TOTART");
                CANTOT += obj.getDouble("CANTOT");
                Double subl = TOTART - TOTIMP1;
                subtotal += subl;
                igv += TOTIMP1;
                total += TOTART;
            }
            cab.put("SUBTOT", String.valueOf(subtotal));
            cab.put("TOTIMP1", String.valueOf(igv));
            cab.put("TOTDOC", String.valueOf(total));
            cab.put("CANTOT", String.valueOf(CANTOT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks whether to replace the existing document or create a new one; the two buttons work as a
     * toggle where only one can be active.
     */
    public void enviar_json() {

        final int anchoDialogo = (int) ((PedidosActivity.this.getResources().getDisplayMetrics().widthPixels)*0.9);
        int altoDialogo = (int) ((PedidosActivity.this.getResources().getDisplayMetrics().heightPixels)*0.50);
        dialog_acciones = new AlertDialog.Builder(PedidosActivity.this);
        dialog_acciones.setTitle("Acciones : ");
        dialog_acciones.setCancelable(false);
        LinearLayout layout = new LinearLayout(PedidosActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setPadding(120, 60, 120, 30);
        btn1 = new Button(PedidosActivity.this);
        btn1.setText("Reemplazar");
        btn1.setTextColor(Color.parseColor("#003D73"));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!opcion.equals("REEMPLAZAR")) {
                    btn1.setTextColor(Color.WHITE);
                    btn2.setTextColor(Color.parseColor("#003D73"));
                    opcion = "REEMPLAZAR";
                }else {
                    opcion = "";
                    btn1.setTextColor(Color.parseColor("#003D73"));
                }
            }
        });
        btn2 = new Button(PedidosActivity.this);
        btn2.setText("Nuevo");
        btn2.setTextColor(Color.parseColor("#003D73"));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!opcion.equals("NUEVO")) {
                    btn2.setTextColor(Color.WHITE);
                    btn1.setTextColor(Color.parseColor("#003D73"));
                    opcion = "NUEVO";
                }else {
                    opcion = "";
                    btn2.setTextColor(Color.parseColor("#003D73"));
                }
            }
        });
        layout.addView(btn1);
        layout.addView(btn2);
        dialog_acciones.setView(layout);

        dialog_acciones.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // With no option selected, OK only closes the dialog.
                if (opcion.equals("NUEVO")) {
                    new NuevoDocumento(PedidosActivity.this).execute();
                } else {
                    if (opcion.equals("REEMPLAZAR")) {
                        new EliminaDocumento(PedidosActivity.this).execute();
                    }
                }
                // Clears the choice so the next time the dialog opens it starts with nothing
                // selected.
                opcion = "";
            }
        });
        dialog_acciones.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                opcion = "";
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog_acciones.create();
        alert.show();
        // The size is set after show(), because the window layout applies only once the dialog
        // exists. The dialog uses 90% of the screen width and 50% of its height.
        alert.getWindow().setLayout(anchoDialogo,altoDialogo);
    }
    private void add2OrderList()   {
        boolean            error             = false;
        String cantidad_ingresada = "1";
        cantidad = "1";

        // Assumes live_data holds at least one result and that its first code was registered in
        // live_click by search_TXT; otherwise art_tbl is null and the getters below throw before
        // any toast.
        art_tbl = live_click.get(live_data.get(0).getCodArt());

        value_cod_sub_alm   = art_tbl.getCodSubAlm();
        value_cod_art       = art_tbl.getCodArt();
        value_stock_product = art_tbl.getStkTot() + "";
        value_dsc_product   = art_tbl.getDesArt();
        value_price_product = art_tbl.getPreVtaInc();

        // Stock and quantity go through str2Int, so they are compared as whole values; with the
        // quantity fixed at "1", any stock below one blocks the line.
        Double val_stock     = BOUtil.str2Int(value_stock_product);
        Double val_total     = BOUtil.str2Int(cantidad_ingresada.trim());

        // Documents of type ABS skip the stock check, so they may take a quantity above the stock
        // on hand.
        if (!cfgDoc00.getxTipDoc().equals("ABS") && val_total > val_stock ){
            Toast.makeText(this, "La cantidad no puede ser mayor al stock.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Double prez_vta_isc = 0.0;
            if (art_tbl != null) {
                prez_vta_isc = Double.parseDouble(value_price_product + "");
                art_tbl.setPreVtaInc(prez_vta_isc);
            }

            Double cant_vta = new Double(cantidad_ingresada);

            if (cant_vta > 0.0){
                String desArt1 = "";
                Maetabdet varArt1 = null;
                Maetabdet varArt2 = null;
                // Selección por documento anexo (desactivada)
                boolean ltabOtros = false;
                // ltabOtros is false, so this guard and the block below never run; the || chain
                // also throws if varArt1 or varArt2 is still null.
                if (ltabOtros && (desArt1.isEmpty() || "".isEmpty() || varArt1.getCodIte() == null
                        || varArt1.getCodIte().isEmpty() || varArt2.getCodIte() == null || varArt2.getCodIte().isEmpty()
                        || tvNumDocSel.getText().length() < 1)) {
                    return;
                }
                if (ltabOtros) {
                    // Expects the selected document text as "series-number-item", three parts
                    // split on "-"; fewer parts or a non-numeric third part throw, and the catch
                    // below turns that into a toast.
                    String[] data = tvNumDocSel.getText().toString().split("-");
                    ArrayList<MovDet> lstDet = MovDetDAO.getInstance(this).getLineasDet(data[0], data[1], Integer.parseInt(data[2]));
                    if (lstDet != null && lstDet.size() >= 0) {
                        selectedItem = lstDet.get(0);
                        art_tbl.setPreVta(selectedItem.getPreVta());
                        art_tbl.setPreVtaInc(Double.parseDouble(BOUtil.redondear(new Double(textview_price_product.getText().toString()) * (selectedItem.getImp001() / 100.0 + 1.0))));
                    } else {
                        selectedItem = null;
                        Toast.makeText(this, "No se encontró el documento", Toast.LENGTH_LONG).show();
                        error = true;
                    }
                }

                // When bloCodArt is set, a new line may not repeat an article code already in
                // data_movdet; the match ignores case and surrounding spaces. Edits are exempt.
                if (bloCodArt && !editItem) {
                    for (MovDet data : data_movdet) {
                        //Si el codArt ya esta en la lista..
                        if (data.getCodArt().trim().equalsIgnoreCase(art_tbl.getCodArt().trim())) {
                            Toast.makeText(this, "El código de artículo ya fue ingresado", Toast.LENGTH_LONG).show();
                            error = true;
                            break;
                        }
                    }
                }
                if (error) {
                    return;
                }

                if(editItem){

                    DecimalFormat df_product_price_incl_igv = new DecimalFormat("#.######");
                    DecimalFormat df_total = new DecimalFormat("#.##");
                    df_product_price_incl_igv.setRoundingMode(RoundingMode.CEILING);
                    df_total.setRoundingMode(RoundingMode.CEILING);

                    // The old unit price with tax comes from the stored total divided by the
                    // stored quantity, so it must be read before setCanTot overwrites the
                    // quantity. A zero quantity here gives an infinite or NaN price.
                    selectedEditItem.setPreVtaInc(Double.parseDouble(df_product_price_incl_igv.format(selectedEditItem.getTotArt() / selectedEditItem.getCanTot())));
                    if(selectedEditItem.getImp001() > 0.0){
                        // Strips the tax percentage from the taxed price, e.g. 118 with Imp001 18
                        // gives 118 / 1.18 = 100. Prices round up to six decimals.
                        selectedEditItem.setPreVta(Double.parseDouble(df_product_price_incl_igv.format(selectedEditItem.getPreVtaInc() / (1.0 + (selectedEditItem.getImp001() / 100.0)))));
                    }else{
                        selectedEditItem.setPreVta(Double.parseDouble(df_product_price_incl_igv.format(selectedEditItem.getPreVtaInc())));
                    }

                    selectedEditItem.setCanTot(cant_vta);
                    // The line total is the taxed unit price times the new quantity, rounded up to
                    // two decimals, e.g. 33.3333 x 3 = 99.9999 gives 100.
                    selectedEditItem.setTotArt(Double.parseDouble(df_total.format(selectedEditItem.getPreVtaInc() * selectedEditItem.getCanTot())));

                    dibujarTabla();
                }else{
                    add_table_view(cant_vta,desArt1,"","","");

                }
                clear_autocompletetextview();
                clear_autocompleteAnexo();
                clear_autocompleteMovDet();
                // In JSON order mode, the detail array det must be kept in step with the on-screen
                // table, because cab totals are rebuilt from det.
                if (pedido_json.equals("SI")) {
                    if(selectedEditItem != null) {
                        int tbl_numite = selectedEditItem.getNumIte_P();
                        // Matches the JSON line to the edited row by item number; if no NUMITE
                        // matches, nothing changes except the header recount.
                        for (int i = 0; i < det.length(); i++) {
                            JSONObject obj = det.getJSONObject(i);
                            int numite = obj.getInt("NUMITE");
                            if (numite == tbl_numite ){
                                DecimalFormat df_unt = new DecimalFormat("#.######");
                                df_unt.setRoundingMode(RoundingMode.CEILING);
                                Double IMP001 = Double.parseDouble(df_unt.format(obj.getDouble("IMP001"))) ;
                                Double PREVTA  = Double.parseDouble(df_unt.format(obj.getDouble("PREVTA")));
                                // Line totals are stored before tax: quantity times price divided
                                // by (1 + tax/100). For example, 2 x 118 at 18% gives 200.
                                Double totart = (cant_vta*PREVTA)/(1.0+(IMP001/100.0));
                                obj.put("PREVTA",String.valueOf(new Double(textview_price_product.getText().toString())  /(1.0+(IMP001/100.0))));
                                obj.put("CANTOT",String.valueOf(cant_vta));
                                obj.put("TOTART",String.valueOf(totart));
                            }
                        }
                        // Rebuilds SUBTOT, TOTIMP1, TOTDOC and CANTOT in cab from every det line,
                        // so it must run after the line values are written.
                        recalculaJson();
                    }else {

                        JSONObject linea = new JSONObject();
                        DecimalFormat df_unt = new DecimalFormat("#.######");
                        df_unt.setRoundingMode(RoundingMode.CEILING);

                        Double IMP001 = (art_tbl.getImp01());
                        Double PREVTA  =(new Double(textview_price_product.getText().toString()));
                        Double TOTART  = new Double("0.0");
                        Double totart = (cant_vta*PREVTA)/(1.0+(IMP001/100.0));
                        // TOTIMP1 is the unit price times the tax rate; it is not scaled by the
                        // quantity.
                        Double TOTIMP1 = ((new Double(textview_price_product.getText().toString()))*(IMP001/100.0));
                        ArrayList<Integer> nros = new ArrayList<>() ;

                        if (det.length() > 0) {
                            for (int i = 0; i < det.length(); i++) {
                                JSONObject obj = det.getJSONObject(i);
                                nros.add(obj.getInt("NUMITE"));
                            }
                        }
                        // The new line takes the number getMaxList returns from the existing
                        // NUMITE values; det is read before the line is appended.
                        int nro = BOUtil.getMaxList(nros);
                        linea.put("CANTOT",String.valueOf(cant_vta));
                        linea.put("CODSUBALM",art_tbl.getCodSubAlm());
                        linea.put("CODART",art_tbl.getCodArt());
                        linea.put("DESART",art_tbl.getDesArt());
                        linea.put("IMP001",String.valueOf(art_tbl.getImp01()));
                        linea.put("TOTART",String.valueOf(totart));
                        linea.put("PREVTA",String.valueOf(( new Double(textview_price_product.getText().toString()) ) /(1.0+(IMP001/100.0))));
                        linea.put("NUMITE",String.valueOf(nro));
                        linea.put("TOTIMP1",String.valueOf((TOTIMP1)));
                        det.put(linea);
                    }

                }
            } else {
                Toast.makeText(this," La cantidad debe ser mayor a cero.! ",Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Searches articles by the reader text using today's date from midnight, and registers each
     * result by code in live_click.
     */
    public void search_TXT() {
        if (BOUtil.null2blank(txt_reader.getText().toString()).length() > 0) {
            // live_data must not be null here, or clear() throws.
            live_data.clear();
            int numLoc = 0;
            if (ruta != null) {
                numLoc = ruta.getNumLoc();
            }
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            String date = f.format(c.getTime());
            String fechaIni = date + " 00:00:00" ;

            String DB = Sesion.getInstance(PedidosActivity.this).getDB();
            ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);

            live_data = art_db.searchInputReader(BOUtil.null2blank(txt_reader.getText().toString()), param3.toUpperCase(), cfgDoc00, CodAnx, numLoc, fechaIni, fechaIni);

            for (Articulos art : live_data) {
                live_click.put(art.getCodArt(),art);
            }

            // On a hit, clears the field and calls itself; with empty text the recursive call
            // returns at once, so the recursion stops after one extra level.
            if (live_data.size() > 0) {
                txt_reader.setText("");
                search_TXT();
            }
        }
    }
}
