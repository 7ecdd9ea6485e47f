/*
 * Adapts a list of Maetabdet search results for a ListView, filling each recycled lista_maetabdet
 * row with description and code and wiring the row's icon view so it reports that row's item to
 * the CallBackObject.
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
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

/**
 * Search results of maetab rows: description over item code. A tap on the icon hands the row's
 * Maetabdet to the callback; a tap on the rest of the row is left to the list's item listener.
 */
public class MaeTabDetBsqAdapter extends BaseAdapter {

    private Context context;
    private List<Maetabdet> rowItems;
    /**
     * Receives a row's Maetabdet only from icon taps; the row itself is given no listener here.
     */
    private CallBackObject callBackObject;

    public MaeTabDetBsqAdapter(Context context, List<Maetabdet> items, CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        ImageView imageView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final Maetabdet rowItem = (Maetabdet) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_maetabdet, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            // The icon comes from the row layout's R.id.icon; caching it in the holder lets each
            // bind reattach the listener without a lookup.
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(BOUtil.null2blank(rowItem.getDesIte()));
        // Each bind overwrites both texts; a reused row would otherwise show the previous result.
        holder.txt_url.setText(BOUtil.null2blank(rowItem.getCodIte()));
        // Reset on every bind so a recycled row's icon reports its current item.
        holder.imageView.setOnClickListener(v -> callBackObject.click(rowItem));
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
