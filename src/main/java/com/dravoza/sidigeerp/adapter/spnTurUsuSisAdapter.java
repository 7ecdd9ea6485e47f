package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.TurUsuSis;

import java.util.List;

/**
 * Spinner adapter that labels each TurUsuSis with its shift id and user code in the item_maetabdet
 * layout, for both the selected entry and the drop-down list.
 */
public class spnTurUsuSisAdapter extends ArrayAdapter<TurUsuSis> {

    public spnTurUsuSisAdapter(Context context, List<TurUsuSis> items) {
        // The 0 resource is unused, because both view methods inflate item_maetabdet themselves.
        super(context,  0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TurUsuSis item = getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_maetabdet, parent, false);
        }

        TextView tvForPag = (TextView) convertView.findViewById(R.id.tvMaeTabDet);
        // Builds the label from id and user code. For example, id 3 and code ABC give Turno : 3 -
        // ABC.
        tvForPag.setText("Turno : "+item.getIdTur()+" - "+item.getCodUsu() );

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TurUsuSis item = getItem(position);
        // Inflates a new view for each drop-down row instead of reusing convertView.
        View dropDownView =  LayoutInflater.from(getContext()).inflate(R.layout.item_maetabdet, parent, false);
        TextView tvForPag = (TextView) dropDownView.findViewById(R.id.tvMaeTabDet);
        tvForPag.setText("Turno : "+item.getIdTur()+" - "+item.getCodUsu() );

        return dropDownView;
    }
}
