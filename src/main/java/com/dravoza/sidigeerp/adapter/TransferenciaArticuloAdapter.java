/*
 * Adapts a list of Articulos for a ListView using lista_articulos rows: getView inflates a row
 * once, caches its three text views in a ViewHolder tag, and fills the description, a
 * bold-labelled code line and a bold-labelled stock line.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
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
 * Articles found for a transfer: description, code and stock. The screens handle the row taps.
 */
public class TransferenciaArticuloAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; getCount and getItem read it directly.
     */
    private List<Articulos> rowItems;

    public TransferenciaArticuloAdapter(Context context, List<Articulos> items) {
        this.context = context;
        this.rowItems = items;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView textView1;
        /**
         * The two detail lines of the lista_articulos layout, used for the code and the stock.
         */
        TextView textView2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Articulos rowItem = (Articulos) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_articulos, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.textView1 = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView2 = (TextView) convertView.findViewById(R.id.textView2);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(BOUtil.null2blank(rowItem.getDesArt()));
        // Html.fromHtml turns the label into bold styled text while the value stays plain, e.g.
        // code "A100" shows as bold "Código : " followed by "A100".
        holder.textView1.setText(Html.fromHtml("<b>Código : </b>" + BOUtil.null2blank(rowItem.getCodArt())));
        // Same pattern for the stock total; both lines are rebuilt on every bind.
        holder.textView2.setText(Html.fromHtml("<b>Stock : </b>" + BOUtil.null2blank(rowItem.getStkTot())));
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
