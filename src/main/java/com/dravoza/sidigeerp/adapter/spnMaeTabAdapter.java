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
 * Spinner adapter that labels each Maetabdet with its getDesIte text in the item_maetabdet layout,
 * in the closed spinner and in the drop-down list alike.
 */
public class spnMaeTabAdapter extends ArrayAdapter<Maetabdet> {

    public spnMaeTabAdapter(Context context, ArrayList<Maetabdet> items) {
        // Resource 0 is given to ArrayAdapter because the overridden methods below inflate
        // item_maetabdet themselves.
        super(context,  0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Maetabdet item = getItem(position);
        // Reuses the recycled view when the spinner hands one over, inflating only on the first
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_maetabdet, parent, false);
        }

        TextView tvForPag = (TextView) convertView.findViewById(R.id.tvMaeTabDet);
        tvForPag.setText(item.getDesIte());

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        Maetabdet item = getItem(position);
        // Unlike getView, this inflates a new view for every drop-down row.
        View dropDownView =  LayoutInflater.from(getContext()).inflate(R.layout.item_maetabdet, parent, false);
        TextView tvForPag = (TextView) dropDownView.findViewById(R.id.tvMaeTabDet);
        tvForPag.setText(item.getDesIte());

        return dropDownView;
    }
}
