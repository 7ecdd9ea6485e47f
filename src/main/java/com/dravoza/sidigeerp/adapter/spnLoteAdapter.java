package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;

import java.util.ArrayList;

/**
 * Spinner adapter that shows each Maetabdet's getDesIte value in the item_lote layout, for both
 * the selected item and the drop-down rows.
 */
public class spnLoteAdapter extends ArrayAdapter<Maetabdet> {

    public spnLoteAdapter(Context context, ArrayList<Maetabdet> items) {
        // Passing 0 as the resource is fine because the default inflation of ArrayAdapter is never
        // used.
        super(context,  0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Maetabdet item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_lote, parent, false);
        }

        TextView tvForPag = (TextView) convertView.findViewById(R.id.tvMaeTabDet);
        // Concatenating with an empty string converts whatever getDesIte returns into a String, so
        // a null appears as the text null instead of an empty label.
        tvForPag.setText(""+item.getDesIte());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Maetabdet item = getItem(position);
        // Inflated fresh for each drop-down row; convertView is ignored.
        View dropDownView =  LayoutInflater.from(getContext()).inflate(R.layout.item_lote, parent, false);
        TextView tvForPag = (TextView) dropDownView.findViewById(R.id.tvMaeTabDet);
        tvForPag.setText(""+item.getDesIte());

        return dropDownView;
    }
}
