/*
 * ListView adapter over a list of RowItem owned by the caller. getCount and getItem read that list
 * directly. getView inflates lista_servidores only when no recycled row is offered, caches its
 * four views in a ViewHolder kept as the row's tag, and fills them from the RowItem at the
 * position.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.RowItem;

import java.util.List;

/**
 * Companies found for a RUC when validating a server: icon, "EdbName - RUC" and the company
 * name; the selected row (isSel) is highlighted. ServidoresService handles the taps.
 */
public class ValidarServidorAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so changes the owner makes show up after
     * notifyDataSetChanged.
     */
    private List<RowItem> rowItems;

    public ValidarServidorAdapter(Context context, List<RowItem> items) {
        this.context = context;
        this.rowItems = items;
    }

    private class ViewHolder {
        RelativeLayout layout;
        TextView txt_descripcion;
        TextView txt_url;
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem rowItem = (RowItem) getItem(position);
        if (convertView == null) {
            // Inflated with a null parent, so layout_ attributes on the row's root are ignored and
            // the ListView supplies default layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_servidores, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(rowItem.getDescripcion());
        holder.txt_url.setText(rowItem.getUrl());
        holder.imageView.setImageResource(rowItem.getImageId());
        // Both branches set a color on every bind; without the white branch, a recycled row would
        // keep the yellow of a row that was selected before.
        holder.layout.setBackgroundColor(Color.parseColor(rowItem.isSel() ? "#FAF599" : "#FFFFFF"));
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
}
