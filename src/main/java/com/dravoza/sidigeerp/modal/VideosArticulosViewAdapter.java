/*
 * Binds each SdgObj of the given list to a recycled row showing its web description and a
 * checkbox. The adapter keeps the caller's list itself, so checkbox clicks change the same objects
 * the caller reads afterwards.
 */
package com.dravoza.sidigeerp.modal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SdgObj;

import java.util.List;

/**
 * Video links of an article (VIDON attachments): web description with a checkbox whose state is
 * written back to the item's selection flag, which the settings and remove actions read.
 */
public class VideosArticulosViewAdapter extends BaseAdapter {

    private Context context;
    private List<SdgObj> items;

    public VideosArticulosViewAdapter(Context context, List<SdgObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.plantilla_adjuntos_link_articulo, parent, false);
        }
        final SdgObj row = (SdgObj) getItem(position);

        final CheckBox chBox = (CheckBox) convertView.findViewById(R.id.chBox);
        // Reset from the item on every bind, since a recycled checkbox still shows the previous
        // row's state.
        chBox.setChecked(row.isbSel());
        chBox.setOnClickListener(v -> row.setbSel(chBox.isChecked()));

        TextView txtNomAdj = (TextView) convertView.findViewById(R.id.txtNomAdj);
        txtNomAdj.setText(row.getsDesWeb());
        return convertView;
    }
}
