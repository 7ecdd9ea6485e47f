/*
 * Adapts a list of Articulos for a ListView, reusing recycled lista_maetabdet rows through a
 * ViewHolder kept in the row tag and filling the description and code views from the item at each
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
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

/**
 * Plain list of articles (description over code); the screens handle the row taps.
 */
public class CustomArticulosAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, not copied; changes to it reach the list on the next
     * notifyDataSetChanged.
     */
    private List<Articulos> rowItems;

    public CustomArticulosAdapter(Context context, List<Articulos> items) {
        this.context = context;
        this.rowItems = items;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Articulos rowItem = (Articulos) getItem(position);
        // A null convertView means nothing to recycle, so a row is inflated and its holder built
        // once; later calls take the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_maetabdet, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Set on every bind, because a reused row would otherwise keep the last article's texts.
        holder.txt_descripcion.setText(BOUtil.null2blank(rowItem.getDesArt()));
        holder.txt_url.setText(BOUtil.null2blank(rowItem.getCodArt()));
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
