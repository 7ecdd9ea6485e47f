/*
 * Adapts a list of BeanLocales for a ListView and routes taps to a ClickEvent: getView reuses
 * lista_servidores rows through a ViewHolder, writes number, name and address, paints the
 * background from the item's isSel flag and sets a fresh click listener bound to that item. The
 * adapter never changes isSel itself, so a new highlight shows only once the list is redrawn.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

/**
 * Lists an anexo's locals ("NumLoc - NomLoc" over the address) and highlights the selected one
 * (isSel). A tap on a row hands its BeanLocales to the ClickEvent, which decides the selection.
 */
public class LocalesAdapter extends BaseAdapter {

    private Context context;
    private List<BeanLocales> rowItems;
    /**
     * Called for every row tap; it must not be null, as the listener in getView calls it directly.
     */
    private ClickEvent clickEvent;

    public interface ClickEvent {
        void onClick(BeanLocales rowItem);
    }

    public LocalesAdapter(Context context, List<BeanLocales> items, ClickEvent clickEvent) {
        this.context = context;
        this.rowItems = items;
        this.clickEvent = clickEvent;
    }

    private class ViewHolder {
        RelativeLayout layout;
        TextView txt_descripcion;
        TextView txt_url;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final BeanLocales rowItem = (BeanLocales) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_servidores, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(BOUtil.null2blank(rowItem.getNumLoc()) + " - " + BOUtil.null2blank(rowItem.getNomLoc()));
        holder.txt_url.setText(BOUtil.null2blank(rowItem.getDirLoc()));
        // Both colours are set on every bind, so a recycled row that was highlighted turns white
        // again when its new item is not selected.
        holder.layout.setBackgroundColor(Color.parseColor(rowItem.isSel() ? "#FAF599" : "#FFFFFF"));
        // Replaced on each bind so a reused row reports its current item, not the one it showed
        // before.
        convertView.setOnClickListener(v -> clickEvent.onClick(rowItem));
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
