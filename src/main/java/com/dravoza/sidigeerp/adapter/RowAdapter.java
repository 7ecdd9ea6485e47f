/*
 * Adapts a list of RowItem for a ListView, reusing lista_servidores rows through a ViewHolder tag
 * and filling the icon, description and url views from the item at each position.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.RowItem;

import java.util.List;

/**
 * Read-only list of RowItem: icon, description and the url line.
 */
public class RowAdapter extends BaseAdapter {

    private Context context;
    private List<RowItem> rowItems;

    public RowAdapter(Context context, List<RowItem> items) {
        this.context = context;
        this.rowItems = items;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        /**
         * Cached with the text views because the icon changes per item and is reset on each bind.
         */
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem rowItem = (RowItem) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_servidores, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Texts are set as given, without BOUtil.null2blank, unlike the other adapters here.
        holder.txt_descripcion.setText(rowItem.getDescripcion());
        holder.txt_url.setText(rowItem.getUrl());
        // getImageId is passed as a drawable resource id; setting it on every bind keeps a reused
        // row from showing the last item's icon.
        holder.imageView.setImageResource(rowItem.getImageId());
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
        return position;
    }
}
