/*
 * Renders each JSONObject package line for checking against a parent packing. The top line shows
 * the item number and IdPaq; the second shows quantity, description, packing, event type and net
 * weight. A row is blue when its TipEve has at most one character and its Packing equals, ignoring
 * case, the NroPacking held in the shared BOUtil.json_temporal. Any other row is dark red.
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
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerEventosAdapterValidacion extends ArrayAdapter<JSONObject> implements Filterable {
    private TextView tv;

    public ScannerEventosAdapterValidacion(Context context, ArrayList<JSONObject> ListaElementos) {
        super(context, 0, ListaElementos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_paquetev2, parent, false);

        JSONObject item = getItem(position);
        int position2 = position;
        position2++;


        tv = view.findViewById(R.id.tabDoc);
        tv.setTextColor(Color.BLACK);
        tv.setTag(position);

        TextView tv1 = view.findViewById(R.id.tabDoc1);
        ImageView iv1 = view.findViewById(R.id.icon);
        // Picks the icon from VISTA alone: offline when "YES", the plain package icon otherwise,
        // and the layout's icon when VISTA is missing.
        mostrarImagen(item, iv1);

        try {
            String tipEve = BOUtil.null2blank(item.getString("TipEve"));
            String packing = BOUtil.null2blank(item.getString("Packing"));
            // NroPacking comes from shared static state, so it must be set before the list draws;
            // a missing value compares as blank.
            String packing_padre = BOUtil.null2blank(BOUtil.json_temporal.get("NroPacking"));
            // A value in "Pes.Net" that is not numeric throws NumberFormatException, which is
            // caught below together with JSONException.
            Double pesNet = new Double(item.getString("Pes.Net"));
            String msg = " Sal. (" + item.getString("CanTot") + ") - F.V " + item.getString("Descripcion") + " - " + packing +
                    " - " + item.getString("TipEve") + " - P.N " + (BOUtil.redondear(pesNet, "3"));
            tv1.setText(msg + " ");
            // Both conditions must hold: TipEve "" with packing "pk01" under parent "PK01" is
            // blue, while TipEve "AB" is red whatever the packing.
            if (tipEve.length() <= 1 && packing.toUpperCase().equals(packing_padre.toUpperCase())) {
                tv.setTextColor(Color.parseColor("#1e4f8a"));
            } else {
                String colorpintar = "#a10d25";
                tv.setTextColor(Color.parseColor(colorpintar));
            }
            tv.setText(Html.fromHtml("<b>" + item.getString("IT") + " / " +
                    item.getString("IdPaq") + "</b>"));
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }

        return view;
    }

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
