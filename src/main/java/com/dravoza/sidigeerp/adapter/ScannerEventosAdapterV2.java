/*
 * Renders each JSONObject package record as two text lines and an icon. The main line depends on
 * static state in ScannerEventosFragment. With no maetabdet_scannerEventosFragment entries it is a
 * fixed summary of balance, expiry, location and entered quantity. Otherwise the column names in
 * apk_col1 and apk_col2 are resolved to JSON keys through BOUtil.buscarCampoDesAux1 and joined
 * with the matching separators, so that state must be set before the list draws. Text colour is
 * set several times and the latest applicable rule wins: NUEVO_VALOR "YES" gives green, then VISTA
 * "YES" grey, then ValidaAlmacen "false" red, otherwise blue.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.gui.ScannerEventosFragment;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerEventosAdapterV2 extends ArrayAdapter<JSONObject> implements Filterable {
    private TextView tv;

    public ScannerEventosAdapterV2(Context context, ArrayList<JSONObject> ListaElementos) {
        super(context, 0, ListaElementos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquete, parent, false);

        JSONObject item = getItem(position);
        int position2 = position;
        position2++;

        String msg = "";
        tv = view.findViewById(R.id.tabDoc);
        tv.setTextColor(Color.BLACK);
        tv.setTag(position);

        TextView tv1 = view.findViewById(R.id.tabDoc1);
        ImageView iv1 = view.findViewById(R.id.icon);
        // Sets the starting icon: offline when VISTA is "YES", the plain package icon otherwise,
        // and the layout's icon when VISTA is missing.
        mostrarImagen(item, iv1);

        // PINTAR DE ROJO LOS IDPAQ QUE NO VALIDAN ALMACEN
        try {
            if (item.getString("ValidaAlmacen").equals("false")) {
                tv.setTextColor(Color.parseColor("#c10000"));
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // A SALDO_INGRESADO of "5" makes saldo_ingresado " // Cant. ( 5 ) " for the summary and
        // saldo_ingresado_conf "5" for column mode; a missing key leaves both empty.
        String saldo_ingresado = "";
        String saldo_ingresado_conf = "";
        try {
            if (!item.getString("SALDO_INGRESADO").isEmpty()) {
                saldo_ingresado += " // Cant. ( " + item.getString("SALDO_INGRESADO") + " ) ";
                saldo_ingresado_conf += item.getString("SALDO_INGRESADO");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String colorpintar = "#1a8203";
        try {

            String rs = "";

            String msg_col2 = "";
            // The fixed summary is used when no column definitions are loaded; tv1 then gets only
            // a trailing space.
            if (ScannerEventosFragment.maetabdet_scannerEventosFragment == null || ScannerEventosFragment.maetabdet_scannerEventosFragment.size() <= 0) {
                String SaldoCon = "";
                SaldoCon = BOUtil.null2blank(item.optString("SaldoCon"));
                if (SaldoCon.isEmpty()) {
                }
                // Each field is read in its own try, so a missing key blanks only that part of the
                // line.
                String sSaldo = "";
                try {
                    sSaldo = item.getString("Saldo");
                } catch (JSONException ex) {
                }
                String sVenLot = "";
                try {
                    // Keeps the text before the first space, dropping any time that follows the
                    // date.
                    sVenLot = item.getString("VenLot").split(" ")[0];
                } catch (JSONException ex) {
                }
                String sTd_IdUbi = "";
                try {
                    sTd_IdUbi = item.getString("Td_IdUbi");
                } catch (JSONException ex) {
                }
                String sDesUbi = "";
                try {
                    sDesUbi = item.getString("DesUbi");
                } catch (JSONException ex) {
                }
                msg += " Sal. (" + sSaldo + ") // F.V " + sVenLot + " // " + sTd_IdUbi + " // " + sDesUbi + " " + saldo_ingresado;
            } else {
                // When apk_col1 is empty, msg stays empty and the main line shows nothing.
                if (ScannerEventosFragment.apk_col1.length() > 0) {
                    msg = "";
                    String temporal = "";
                    // temporal holds the entered quantity in parentheses, for example "(5) ",
                    // placed before the column values.
                    if (!saldo_ingresado.isEmpty())
                        temporal = "(" + saldo_ingresado_conf + ") ";

                    String nueva_marca = "";
                    try {
                        nueva_marca = BOUtil.null2blank(item.getString("NUEVO_VALOR"));
                        if (nueva_marca.equals("YES")) {
                            tv.setTextColor(Color.parseColor(colorpintar));
                            tv1.setTextColor(Color.parseColor(colorpintar));
                            if (!BOUtil.null2blank(item.getString("SALDO_INGRESADO")).isEmpty())
                                temporal = "(" + BOUtil.null2blank(item.getString("SALDO_INGRESADO")) + ") ";
                        }
                    } catch (JSONException ex) {
                    }
                    // msg was reset just above, so this leaves msg equal to temporal.
                    msg += msg + temporal;

                    int contador = 0;
                    String[] cols1 = ScannerEventosFragment.apk_col1.split("\\|");
                    for (String tmp1 : cols1) {
                        // Maps each column name to the JSON key to read; a key missing from the
                        // record throws JSONException, which jumps to the catch below, leaves msg
                        // partial, leaves tv1 without text and skips the second column list.
                        rs = BOUtil.buscarCampoDesAux1(ScannerEventosFragment.maetabdet_scannerEventosFragment, tmp1);
                        // Separators go only between columns, so "A|B|C" yields three values
                        // joined by two separators.
                        if (contador > 0) {
                            msg += " " + ScannerEventosFragment.apk_sep_col1 + " ";
                        }
                        msg += "" + item.getString(rs);
                        contador++;
                    }
                }
                if (ScannerEventosFragment.apk_col2.length() > 0) {
                    int contador = 0;
                    String[] cols1 = ScannerEventosFragment.apk_col2.split("\\|");
                    for (String tmp1 : cols1) {
                        rs = BOUtil.buscarCampoDesAux1(ScannerEventosFragment.maetabdet_scannerEventosFragment, tmp1);
                        if (contador > 0) {
                            msg_col2 += " " + ScannerEventosFragment.apk_sep_col2 + " ";
                        }
                        msg_col2 += item.getString(rs);

                        contador++;
                    }
                }
            }
            tv1.setText(msg_col2 + " ");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String vis = "";
        try {
            vis = BOUtil.null2blank(item.getString("VISTA"));
        } catch (JSONException e) {
        }
        // Overrides the colours set earlier; if VISTA is not "YES" and ValidaAlmacen is missing,
        // the exception leaves whatever colour was already set.
        if (vis.equals("YES")) {
            // With VISTA "YES", mostrarImagenError also picks the offline icon, so grey rows show
            // it.
            mostrarImagenError(item, iv1);
            tv.setTextColor(Color.parseColor("#7a7a7a"));
            tv1.setTextColor(Color.parseColor("#7a7a7a"));
        } else {
            try {
                if (item.getString("ValidaAlmacen").equals("false")) {
                    tv.setTextColor(Color.parseColor("#c10000"));
                    tv1.setTextColor(Color.parseColor("#c10000"));
                    mostrarImagenError(item, iv1);
                } else {
                    tv.setTextColor(Color.BLUE);
                    tv1.setTextColor(Color.BLUE);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        // NUEVO_VALOR is checked last, so new records stay green over grey, red or blue.
        String nueva_marca = "";
        try {
            nueva_marca = BOUtil.null2blank(item.getString("NUEVO_VALOR"));
            if (nueva_marca.equals("YES")) {
                tv.setTextColor(Color.parseColor(colorpintar));
                tv1.setTextColor(Color.parseColor(colorpintar));
            }
        } catch (JSONException ex) {
        }

        tv.setText(Html.fromHtml("<b>" + msg + "</b>"));
        return view;
    }

    /**
     * Uses the same VISTA test as mostrarImagen, but a record not marked VISTA gets the error
     * icon; any failure, such as a missing VISTA key, leaves the icon unchanged.
     */
    private void mostrarImagenError(JSONObject map, ImageView icon) {
        try {
            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                icon.setImageResource(R.drawable.btn_paq_offline);
            } else {
                icon.setImageResource(R.drawable.btn_paq_error);
            }
        } catch (Exception ex) {
        }
    }

    private void mostrarImagen(JSONObject map, ImageView icon) {
        try {
            String vista = BOUtil.null2blank(map.get("VISTA").toString());
            if (BOUtil.null2blank(vista).equals("YES")) {
                icon.setImageResource(R.drawable.btn_paq_offline);
            } else {
                icon.setImageResource(R.drawable.btn_paq);
            }
        } catch (Exception ex) {
        }
    }
}
