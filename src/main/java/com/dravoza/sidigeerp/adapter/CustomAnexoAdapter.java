/*
 * Adapts a list of Anexos for a ListView: getView inflates a lista_maetabdet row or reuses a
 * recycled one, keeps its two text views in a ViewHolder tag, and fills them from the item at that
 * position.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

/**
 * Plain list of anexos (name over code); the screens handle the row taps.
 */
public class CustomAnexoAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, so getCount and getItem always read the caller's current list.
     */
    private List<Anexos> rowItems;

    public CustomAnexoAdapter(Context context, List<Anexos> items) {
        this.context = context;
        this.rowItems = items;
    }

    /**
     * Stored on the row with setTag so a recycled row skips the findViewById lookups.
     */
    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Anexos rowItem = (Anexos) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_maetabdet, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Both texts are set on every call, since a recycled row still shows the previous item's
        // values.
        holder.txt_descripcion.setText(BOUtil.null2blank(rowItem.getNomAne()));
        holder.txt_url.setText(BOUtil.null2blank(rowItem.getCodAne()));
        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they do not follow an item when the list changes.
        return position;
    }
}
