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
 * Spinner adapter that shows each Maetabdet's getDesIte text in the item_forpag layout, both in
 * the closed spinner and in its drop-down list.
 */
public class spnForPagAdapter   extends ArrayAdapter<Maetabdet> {

    public spnForPagAdapter(Context context, ArrayList<Maetabdet> tipos) {
        // ArrayAdapter's own layout resource is unused, since both view methods are overridden, so
        // 0 is passed.
        super(context,  0, tipos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Maetabdet item = getItem(position);
        // A recycled convertView already has the item_forpag layout and only needs its text
        // updated.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_forpag, parent, false);
        }

        TextView tvForPag = (TextView) convertView.findViewById(R.id.tvForPag);
        tvForPag.setText(item.getDesIte());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Maetabdet item = getItem(position);
        // Builds a fresh row each time, ignoring convertView, so drop-down rows are never
        // recycled.
        View dropDownView =  LayoutInflater.from(getContext()).inflate(R.layout.item_forpag, parent, false);
        TextView tvForPag = (TextView) dropDownView.findViewById(R.id.tvForPag);
        tvForPag.setText(item.getDesIte());

        return dropDownView;
    }
}
