/*
 * Renders a list of JSONObject package records as one numbered line each, built from the record's
 * IdPaq and Saldo fields. Text is green, or red when ValidaAlmacen is the string "false".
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
import android.widget.TextView;

import com.dravoza.sidigeerp.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ScannerEventosAdapter extends ArrayAdapter<JSONObject> implements Filterable {

    private TextView tv;

    public ScannerEventosAdapter(Context context, ArrayList<JSONObject> ListaElementos) {
        super(context, 0, ListaElementos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a fresh row on each call, ignoring convertView.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc, parent, false);

        JSONObject item = getItem(position);

        // pos is the 1-based row number shown in bold before the text, so position 0 shows as 1.
        int pos = position;
        pos++;
        String msg = "";

        tv = view.findViewById(R.id.tabDoc);
        tv.setTextColor(Color.parseColor("#076b1e"));
        tv.setTag(position);

        try {
            // A missing ValidaAlmacen key throws JSONException, which is logged, and the text
            // stays green.
            if (item.getString("ValidaAlmacen").equals("false")) {
                tv.setTextColor(Color.parseColor("#c10000"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Shortens IdPaq to its first and last four characters, for example "ABCD1234WXYZ"
            // becomes "ABCD....WXYZ"; an IdPaq of eight characters or fewer is shown whole.
            String idPaq = item.getString("IdPaq");
            msg = "IdPaq : " + (idPaq.length() > 8 ? idPaq.substring(0, 4) + "...." + idPaq.substring(idPaq.length() - 4) : idPaq) + " // Saldo (" + item.getString("Saldo") + ")";
        } catch (JSONException e) {
            // If IdPaq or Saldo is missing, msg stays empty and the row shows only its number.
            e.printStackTrace();
        }

        tv.setText(Html.fromHtml("<b>" + pos + "</b> - <b>" + msg + "</b>"));

        return view;
    }
}
