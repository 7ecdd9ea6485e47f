package com.dravoza.sidigeerp.gui;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.client.cargaFormato;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivity extends BaseActivity {
    TextView textview_amount_product;
    EditText textview_price_product;
    private TextView tvNumDocSel,txtFechaPop,txtLotePop;
    private Spinner spn_idVarArt1, spn_idVarArt2;
    private Dialog dialog;
    public static JSONArray det = null;
    private Double value_price_product;
    private String value_dsc_product, value_stock_product;
    MovCab cabecera_pedido;
    CfgDoc00 cfgDoc00;
    Movhis00 ruta;
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    MovDet selectedItem = null;
    Articulos art_tbl = new Articulos();
    private String cantidad = "";
    private MovDet selectedEditItem = null;
    boolean tabOtros = false;
    boolean tabOtrosPaq = false;
    boolean editItem = false;
    boolean bloCodArt = false;
    String xTipEstU = null, xTipEstDetU = null;
    private String pedido_json = "";
    private boolean bloPreVta = false;

    public class FetchGenDocRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;

        // Pads single-digit item numbers with a leading zero
        private String formatItem(int numIte) {
            return numIte > 9 ? String.valueOf(numIte) : "0" + String.valueOf(numIte);
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                if (ruta != null && (xTipEstU != null || xTipEstDetU != null)) {
                    try {
                        MovHis00DAO.getInstance(PedidosActivity.this).updateOtrosDatos(ruta.getCodEmp(),
                                ruta.getCodDoc(), ruta.getNumDoc(), ruta.getFecHis(), xTipEstU, xTipEstDetU);
                    } catch (SQLException e) {
                        Toast.makeText(mContext, "Ocurrió un error al actualizar los datos de la ruta: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }

                switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
                    case "OP":
                        Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \n" + "N° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
                        String formato = "OP";
                        if (BOUtil.null2blank(cfgDoc00.getPro_Imp()).length() > 0) {
                            formato = BOUtil.null2blank(cfgDoc00.getPro_Imp());
                        }
                         cargaFormato ObjFormato = new cargaFormato(mContext, formato, null,
                                 usuario, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), new cargaFormato.ClickEvent() {

                             @Override
                             public void click(List<String> dataImprimir) {
                                 printFormatoU(dataImprimir);
                             }
                         }, new cargaFormato.CloseEvent() {
                             @Override
                             public void cerrar() {
                                 cerrarVentana();
                             }
                         });
                        ObjFormato.execute();
                        break;
                    default:
                        Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \n" + "N° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
                        cerrarVentana();
                        break;
                }

            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }
        }

    }

    class MainPageAdapter extends PagerAdapter {

        private final int[] titles = {R.string.page1, R.string.page2, R.string.page3};
        private LinearLayout page1, page2, page3;

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;

            switch (position) {
                case 0:
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab1_popup_stock_pedido, collection, false);
                        inicia_componentes_tab1();
                    }
                    page = page1;
                    break;
                case 1:
                    if (page2 == null) {
                        page2 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.old_tab2_popup_stock_pedido, collection, false);
                        inicia_componentes_tab2();
                        if (cfgDoc00.getLstCampos() != null) {
                            for (Campos campo : cfgDoc00.getLstCampos()) {
                                if (campo.getCabDet().equalsIgnoreCase("CAB")) {
                                    switch (campo.getCampo().trim().toUpperCase()) {
                                        case "GENDOCSALAPK":
                                            tabOtros = true;
                                            break;
                                    }
                                }
                            }
                        }
                        page2.setVisibility(tabOtros ? View.VISIBLE : View.INVISIBLE);
                    }

                    page = page2;
                    break;
                case 2:
                    if (page3 == null) {
                        page3 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab3_popup_stock_pedido, collection, false);
                        inicia_componentes_tab3();

                        if (cfgDoc00.getLstCampos() != null) {
                            for (Campos campo : cfgDoc00.getLstCampos()) {
                                if (campo.getCabDet().equalsIgnoreCase("CAB")) {
                                    switch (campo.getCampo().trim().toUpperCase()) {
                                        case "GENPAQAPK":
                                            tabOtrosPaq = true;
                                            break;
                                    }
                                }
                            }
                        }
                        page3.setVisibility(tabOtrosPaq ? View.VISIBLE : View.INVISIBLE);
                    }
                    page = page3;
                    break;
            }

            if (bloPreVta) {
                textview_price_product.setEnabled(false);
                textview_price_product.setInputType(InputType.TYPE_NULL);
                textview_price_product.setFocusable(false);
            } else {
                textview_price_product.setEnabled(true);
            }

            collection.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        private void inicia_componentes_tab1() {
            TextView textview_title_product = page1.findViewById(R.id.title_product);
            TextView textview_desc_product = page1.findViewById(R.id.desc_product);
            textview_price_product = page1.findViewById(R.id.price_product);
            textview_amount_product = page1.findViewById(R.id.amount_product);

            textview_title_product.setText("Stock" + " ( " + value_stock_product + " )");
            textview_desc_product.setText(value_dsc_product);
            textview_price_product.setText(String.valueOf(value_price_product + ""));
            textview_amount_product.setText(cantidad);
            textview_amount_product.requestFocus();


            Button btn_ok = page1.findViewById(R.id.btn_ok);
            Button btn_cancel = page1.findViewById(R.id.btn_cancel);

            boolean bloPreVta = false;

            if (cfgDoc00.getLstCampos() != null) {
                for (Campos campo : cfgDoc00.getLstCampos()) {
                    if (campo.getCabDet().trim().equalsIgnoreCase("DET")
                            && campo.getCampo().trim().equalsIgnoreCase("NotModPreVta")) {
                        bloPreVta = campo.isEditar();
                        break;
                    }
                }
            }

            if (bloPreVta || selectedEditItem != null) {
                textview_price_product.setEnabled(false);
            } else {
                textview_price_product.setEnabled(true);
            }

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String cantidad_ingresada = BOUtil.null2blank(textview_amount_product.getText().toString()).trim();

                    if (cantidad_ingresada.length() > 0) {
                        Double val_stock = BOUtil.str2Int(value_stock_product);
                        Double val_total = BOUtil.str2Int(cantidad_ingresada.trim());

                        if (!cfgDoc00.getxTipDoc().equals("ABS")) {
                            if (val_total > val_stock) {
                                Toast.makeText(PedidosActivity.this, "La cantidad no puede ser mayor al stock.", Toast.LENGTH_LONG).show();
                            } else {
                                final boolean[] error = {false};
                                try {
                                    if (art_tbl != null) art_tbl.setPreVtaInc(Double.parseDouble(textview_price_product.getText().toString()));

                                    Double cant = new Double(cantidad_ingresada);
                                    String desArt1 = txtLotePop.getText().toString().trim();
                                    String fecFin = txtFechaPop.getText().toString().trim();
                                    Maetabdet varArt1 = (Maetabdet) spn_idVarArt1.getSelectedItem();
                                    Maetabdet varArt2 = (Maetabdet) spn_idVarArt2.getSelectedItem();

                                    // CONTROL

                                    if (cant > 0) {
                                        if (tabOtros) {
                                            if (desArt1 == null || desArt1.isEmpty() || fecFin == null || fecFin.isEmpty() ||
                                                    varArt1.getCodIte() == null || varArt1.getCodIte().isEmpty() ||
                                                    varArt2.getCodIte() == null || varArt2.getCodIte().isEmpty() ||
                                                    tvNumDocSel.getText().length() < 1) {
                                                Toast.makeText(PedidosActivity.this, "Ingrese los datos de referencia", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        if (tabOtros) {
                                            String[] data = tvNumDocSel.getText().toString().split("-");
                                            ArrayList<MovDet> lstDet = MovDetDAO.getInstance(PedidosActivity.this).getLineasDet(data[0], data[1], Integer.parseInt(data[2]));

                                            if (lstDet != null && lstDet.size() > 0) {
                                                Double devoluciones = MovDetDAO.getInstance(PedidosActivity.this).getVentasByDocRef(data[0], data[1]) + cant;
                                                Double totalDisponible = new Double(data[3]);

                                                if (totalDisponible < devoluciones) {
                                                    BOUtil.alertView(PedidosActivity.this, "Validar", "la cantidad ingresada excede el saldo. \n\n"
                                                            + tvNumDocSel.getText().toString() + "\n\nTot. Devoluciones :" + devoluciones + " \nSaldo:" + totalDisponible + " ");
                                                    return;
                                                } else {
                                                    selectedItem = lstDet.get(0);
                                                    art_tbl.setPreVta(selectedItem.getPreVta());
                                                    art_tbl.setPreVtaInc(Double.parseDouble(BOUtil.redondear(new Double(textview_price_product.getText()
                                                            .toString()) * ((selectedItem.getImp001() / 100) + 1))));
                                                }
                                            } else {
                                                selectedItem = null;
                                                Toast.makeText(PedidosActivity.this, "No se encontró el documento", Toast.LENGTH_LONG).show();
                                                error[0] = true;
                                            }
                                        }
                                        if (bloCodArt) {
                                            if (!editItem) {
                                                for (MovDet item : data_movdet) {
                                                    if (item.getCodArt().trim().equalsIgnoreCase(art_tbl.getCodArt().trim())) {
                                                        Toast.makeText(PedidosActivity.this, "El código de artículo ya fue ingresado", Toast.LENGTH_LONG).show();
                                                        error[0] = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (error[0]) return;
                                        if (editItem) {
                                            DecimalFormat dfPV = new DecimalFormat("#.######");
                                            DecimalFormat dfT = new DecimalFormat("#.##");
                                            dfPV.setRoundingMode(RoundingMode.CEILING);
                                            dfT.setRoundingMode(RoundingMode.CEILING);

                                            selectedEditItem.setPreVtaInc(Double.parseDouble(dfPV.format(selectedEditItem.getTotArt() / selectedEditItem.getCanTot())));

                                            if (selectedEditItem.getImp001() > 0) {
                                                selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc() / ((selectedEditItem.getImp001() / 100) + 1))));
                                            } else {
                                                selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc())));
                                            }

                                            selectedEditItem.setCanTot(cant);
                                            selectedEditItem.setTotArt(Double.parseDouble(dfT.format(selectedEditItem.getPreVtaInc() * selectedEditItem.getCanTot())));

                                            dibujarTabla();
                                        } else {
                                            add_table_view(cant, desArt1, fecFin, varArt1.getCodIte(), varArt2.getCodIte());
                                        }

                                        clear_autocompletetextview();
                                        clear_autocompleteAnexo();
                                        clear_autocompleteMovDet();

                                        if (pedido_json.equals("SI")) {
                                            if (selectedEditItem != null) {
                                                int tbl_numite = selectedEditItem.getNumIte_P();
                                                for (int i = 0; i < det.length(); i++) {
                                                    // Obtencion Objeto del JSONArray
                                                    JSONObject obj = det.getJSONObject(i);
                                                    int numite = obj.getInt("NUMITE");
                                                    if (numite == tbl_numite) {
                                                        DecimalFormat df = new DecimalFormat("#.######");
                                                        df.setRoundingMode(RoundingMode.CEILING);
                                                        Double igv = Double.parseDouble(df.format(obj.getDouble("IMP001")));
                                                        Double precio = Double.parseDouble(df.format(obj.getDouble("PREVTA")));
                                                        Double totart = (cant * precio) / ((igv / 100) + 1);
                                                        obj.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString()) / ((igv / 100) + 1)));
                                                        obj.put("CANTOT", String.valueOf(cant));
                                                        obj.put("TOTART", String.valueOf(totart));
                                                    }
                                                }
                                                recalculaJson();
                                            } else {
                                                JSONObject linea = new JSONObject();
                                                DecimalFormat df = new DecimalFormat("#.######");
                                                df.setRoundingMode(RoundingMode.CEILING);
                                                Double igv = art_tbl.getImp01();
                                                Double precio = new Double(textview_price_product.getText().toString());
                                                Double descuento = 0.00;
                                                Double totart = (cant * precio) / ((igv / 100) + 1);
                                                Double TOTIMP1 = new Double(textview_price_product.getText().toString()) * (igv / 100);

                                                ArrayList<Integer> list = new ArrayList<>();
                                                if (det.length() > 0) {
                                                    for (int i = 0; i < det.length(); i++) {
                                                        // Obtencion Objeto del JSONArray
                                                        JSONObject obj = det.getJSONObject(i);
                                                        list.add(obj.getInt("NUMITE"));
                                                    }
                                                }
                                                int nro = BOUtil.getMaxList(list);

                                                linea.put("CANTOT", String.valueOf(cant));
                                                linea.put("CODSUBALM", art_tbl.getCodSubAlm());
                                                linea.put("CODART", art_tbl.getCodArt());
                                                linea.put("DESART", art_tbl.getDesArt());
                                                linea.put("IMP001", String.valueOf(art_tbl.getImp01()));
                                                linea.put("TOTART", String.valueOf(totart));
                                                linea.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString())
                                                        / ((igv / 100) + 1)));
                                                linea.put("NUMITE", String.valueOf(nro));
                                                linea.put("TOTIMP1", String.valueOf(TOTIMP1));
                                                det.put(linea);

                                            }
                                        }

                                        dialog.cancel();

                                    } else {
                                        Toast.makeText(PedidosActivity.this, " La cantidad debe ser mayor a cero.! ", Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception ex) {
                                    Toast.makeText(PedidosActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            final boolean[] error = {false};
                            try {
                                if (art_tbl != null) art_tbl.setPreVtaInc(Double.parseDouble(textview_price_product.getText().toString()));

                                Double cant = new Double(cantidad_ingresada);
                                String desArt1 = txtLotePop.getText().toString().trim();
                                String fecFin = txtFechaPop.getText().toString().trim();
                                Maetabdet varArt1 = (Maetabdet) spn_idVarArt1.getSelectedItem();
                                Maetabdet varArt2 = (Maetabdet) spn_idVarArt2.getSelectedItem();

                                // CONTROL
                                if (cant > 0) {
                                    if (tabOtros) {
                                        if (desArt1 == null || desArt1.isEmpty() || fecFin == null || fecFin.isEmpty() ||
                                                varArt1.getCodIte() == null || varArt1.getCodIte().isEmpty() ||
                                                varArt2.getCodIte() == null || varArt2.getCodIte().isEmpty() ||
                                                tvNumDocSel.getText().length() < 1) {
                                            Toast.makeText(PedidosActivity.this, "Ingrese los datos de referencia", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }

                                    if (tabOtros) {
                                        String[] data = tvNumDocSel.getText().toString().split("-");
                                        ArrayList<MovDet> lstDet = MovDetDAO.getInstance(PedidosActivity.this).getLineasDet(data[0], data[1], Integer.parseInt(data[2]));

                                        if (lstDet != null && lstDet.size() > 0) {
                                            Double devoluciones = MovDetDAO.getInstance(PedidosActivity.this).getVentasByDocRef(data[0], data[1]) + cant;
                                            Double totalDisponible = new Double(data[3]);

                                            if (totalDisponible < devoluciones) {
                                                BOUtil.alertView(PedidosActivity.this, "Validar", "la cantidad ingresada excede el saldo. \n\n"
                                                        + tvNumDocSel.getText().toString() + "\n\nTot. Devoluciones :" + devoluciones + " \nSaldo:" + totalDisponible + " ");
                                                return;
                                            } else {
                                                selectedItem = lstDet.get(0);
                                                art_tbl.setPreVta(selectedItem.getPreVta());
                                                art_tbl.setPreVtaInc(Double.parseDouble(BOUtil.redondear(new Double(textview_price_product.getText().toString()) * ((selectedItem.getImp001() / 100) + 1))));
                                            }
                                        } else {
                                            selectedItem = null;
                                            Toast.makeText(PedidosActivity.this, "No se encontró el documento", Toast.LENGTH_LONG).show();
                                            error[0] = true;
                                        }
                                    }
                                    if (bloCodArt) {
                                        if (!editItem) {
                                            for (MovDet item : data_movdet) {
                                                if (item.getCodArt().trim().equalsIgnoreCase(art_tbl.getCodArt().trim())) {
                                                    Toast.makeText(PedidosActivity.this, "El código de artículo ya fue ingresado", Toast.LENGTH_LONG).show();
                                                    error[0] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (error[0]) return;
                                    if (editItem) {
                                        DecimalFormat dfPV = new DecimalFormat("#.######");
                                        DecimalFormat dfT = new DecimalFormat("#.##");
                                        dfPV.setRoundingMode(RoundingMode.CEILING);
                                        dfT.setRoundingMode(RoundingMode.CEILING);

                                        selectedEditItem.setPreVtaInc(Double.parseDouble(dfPV.format(selectedEditItem.getTotArt() / selectedEditItem.getCanTot())));

                                        if (selectedEditItem.getImp001() > 0) {
                                            selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc() / ((selectedEditItem.getImp001() / 100) + 1))));
                                        } else {
                                            selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc())));
                                        }

                                        selectedEditItem.setCanTot(cant);
                                        selectedEditItem.setTotArt(Double.parseDouble(dfT.format(selectedEditItem.getPreVtaInc() * selectedEditItem.getCanTot())));

                                        dibujarTabla();
                                    } else {
                                        add_table_view(cant, desArt1, fecFin, varArt1.getCodIte(), varArt2.getCodIte());
                                    }

                                    clear_autocompletetextview();
                                    clear_autocompleteAnexo();
                                    clear_autocompleteMovDet();

                                    if (pedido_json.equals("SI")) {
                                        if (selectedEditItem != null) {
                                            int tbl_numite = selectedEditItem.getNumIte_P();
                                            for (int i = 0; i < det.length(); i++) {
                                                // Obtencion Objeto del JSONArray
                                                JSONObject obj = det.getJSONObject(i);
                                                int numite = obj.getInt("NUMITE");
                                                if (numite == tbl_numite) {
                                                    DecimalFormat df = new DecimalFormat("#.######");
                                                    df.setRoundingMode(RoundingMode.CEILING);
                                                    Double igv = Double.parseDouble(df.format(obj.getDouble("IMP001")));
                                                    Double precio = Double.parseDouble(df.format(obj.getDouble("PREVTA")));
                                                    Double totart = (cant * precio) / ((igv / 100) + 1);
                                                    obj.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString()) / ((igv / 100) + 1)));
                                                    obj.put("CANTOT", String.valueOf(cant));
                                                    obj.put("TOTART", String.valueOf(totart));
                                                }
                                            }
                                            recalculaJson();
                                        } else {
                                            JSONObject linea = new JSONObject();
                                            DecimalFormat df = new DecimalFormat("#.######");
                                            df.setRoundingMode(RoundingMode.CEILING);
                                            Double igv = art_tbl.getImp01();
                                            Double precio = new Double(textview_price_product.getText().toString());
                                            Double descuento = 0.00;
                                            Double totart = (cant * precio) / ((igv / 100) + 1);
                                            Double TOTIMP1 = new Double(textview_price_product.getText().toString()) * (igv / 100);

                                            ArrayList<Integer> list = new ArrayList<>();
                                            if (det.length() > 0) {
                                                for (int i = 0; i < det.length(); i++) {
                                                    // Obtencion Objeto del JSONArray
                                                    JSONObject obj = det.getJSONObject(i);
                                                    list.add(obj.getInt("NUMITE"));
                                                }
                                            }
                                            int nro = BOUtil.getMaxList(list);

                                            linea.put("CANTOT", String.valueOf(cant));
                                            linea.put("CODSUBALM", art_tbl.getCodSubAlm());
                                            linea.put("CODART", art_tbl.getCodArt());
                                            linea.put("DESART", art_tbl.getDesArt());
                                            linea.put("IMP001", String.valueOf(art_tbl.getImp01()));
                                            linea.put("TOTART", String.valueOf(totart));
                                            linea.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString())
                                                    / ((igv / 100) + 1)));
                                            linea.put("NUMITE", String.valueOf(nro));
                                            linea.put("TOTIMP1", String.valueOf(TOTIMP1));
                                            det.put(linea);

                                        }
                                    }

                                    dialog.cancel();

                                } else {
                                    Toast.makeText(PedidosActivity.this, " La cantidad debe ser mayor a cero.! ", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception ex) {
                                Toast.makeText(PedidosActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(PedidosActivity.this, " La cantidad debe ser mayor a cero.! ", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
