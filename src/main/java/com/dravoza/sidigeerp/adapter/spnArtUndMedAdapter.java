/*
 * Spinner adapter over ArtUndMed items that labels each entry with the description of its unit of
 * measure, using item_maetabdet for both the closed spinner and its drop-down rows.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ArtUndMed;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

public class spnArtUndMedAdapter  extends ArrayAdapter<ArtUndMed> {

    public spnArtUndMedAdapter(Context context, ArrayList<ArtUndMed> items) {
        // Resource id 0 is passed because both view methods are overridden, so ArrayAdapter never
        // inflates a default layout.
        super(context,  0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArtUndMed item = getItem(position);
        // The closed spinner view reuses convertView. The drop-down below inflates a new view on
        // every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_maetabdet, parent, false);
        }

        TextView tvForPag = (TextView) convertView.findViewById(R.id.tvMaeTabDet);
        // The description passes through BOUtil.null2blank here, while getDropDownView sets it
        // directly. Both assume getUnidadMedida returns an object.
        tvForPag.setText(BOUtil.null2blank(item.getUnidadMedida().getDesIte()));

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ArtUndMed item = getItem(position);
        View dropDownView =  LayoutInflater.from(getContext()).inflate(R.layout.item_maetabdet, parent, false);
        TextView tvForPag = (TextView) dropDownView.findViewById(R.id.tvMaeTabDet);
        tvForPag.setText(item.getUnidadMedida().getDesIte());

        return dropDownView;
    }
}
