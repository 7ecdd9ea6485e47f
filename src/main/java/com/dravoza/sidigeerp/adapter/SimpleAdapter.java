/*
 * Binds a list of RowItem to rows of the simple_adapter layout, showing each item's description,
 * URL and id. Rows are reused through convertView, with a ViewHolder kept in the view's tag so the
 * view lookups run only when a row is first inflated.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.RowItem;

import java.util.List;

public class SimpleAdapter extends BaseAdapter {
    Context context;
    List<RowItem> rowItems;

    public SimpleAdapter(Context context, List<RowItem> items) {
        this.context = context;
        rowItems = items;
    }

    /**
     * Cached child views of one row, stored in that row's tag.
     */
    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        RelativeLayout layout;
        TextView contador;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        RowItem rowItem = (RowItem) getItem(position);
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Lookups happen only on new rows; a recycled row already carries its holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.simple_adapter, null);

            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.contador = (TextView) convertView.findViewById(R.id.contador);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Every bind sets all three texts, so nothing from a reused row's previous item remains.
        holder.txt_descripcion.setText(rowItem.getDescripcion());
        holder.txt_url.setText(rowItem.getUrl());
        holder.contador.setText(rowItem.getId());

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
        // Equals position unless an equal item sits earlier in the list, in which case the first
        // match is returned.
        return rowItems.indexOf(getItem(position));
    }

}
