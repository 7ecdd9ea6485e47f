/*
 * Adapts a list of BeanLocalesRuta for a ListView that can be narrowed by typed text: getCount,
 * getItem and getView all read itemsFiltered, which starts as the full list and is replaced by
 * each filter result. Positions passed to getView and getItem therefore index the filtered list,
 * not the full one.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanLocalesRuta;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Locals that a route can visit ("NumLoc - NomLoc" over "NomAne / DirLoc"), filtered by the typed
 * text. A tap on a row hands its BeanLocalesRuta to the ClickEvent.
 */
public class LocalesRutaAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The complete list, never changed by the adapter; every search runs over it.
     */
    private List<BeanLocalesRuta> rowItems;
    /**
     * The list on screen; it starts as the same object as rowItems and later holds the latest
     * filter result.
     */
    private List<BeanLocalesRuta> itemsFiltered;
    private ClickEvent clickEvent;

    public interface ClickEvent {
        void onClick(BeanLocalesRuta rowItem);
    }

    public LocalesRutaAdapter(Context context, List<BeanLocalesRuta> items, ClickEvent clickEvent) {
        this.context = context;
        this.rowItems = items;
        this.itemsFiltered = items;
        this.clickEvent = clickEvent;
    }

    /**
     * Case-insensitive match of the text in the local's number, name, address or anexo name,
     * always over the full list; empty text shows every row.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<BeanLocalesRuta> found = new ArrayList<>();
                // A null constraint is treated as an empty search.
                String search = constraint == null ? "" : constraint.toString().toLowerCase();
                for (BeanLocalesRuta item : rowItems) {
                    // Fields are joined with single spaces, so a search may span two of them: a
                    // local numbered 001 named Tienda Sur gives "001 tienda sur ...", which
                    // matches "001 tienda".
                    String text = (BOUtil.null2blank(item.getNumLoc()) + " " + BOUtil.null2blank(item.getNomLoc()) + " "
                            + BOUtil.null2blank(item.getDirLoc()) + " " + BOUtil.null2blank(item.getNomAne())).toLowerCase();
                    if (text.contains(search)) {
                        found.add(item);
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // publishResults runs on the UI thread after performFiltering finishes on a worker
                // thread, so swapping the list and notifying here keeps the ListView consistent.
                itemsFiltered = (List<BeanLocalesRuta>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final BeanLocalesRuta rowItem = (BeanLocalesRuta) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_servidores, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(BOUtil.null2blank(rowItem.getNumLoc()) + " - " + BOUtil.null2blank(rowItem.getNomLoc()));
        holder.txt_url.setText(BOUtil.null2blank(rowItem.getNomAne()) + " / " + BOUtil.null2blank(rowItem.getDirLoc()));
        // The listener is replaced on each bind so a recycled row hands over its current item.
        convertView.setOnClickListener(v -> clickEvent.onClick(rowItem));
        return convertView;
    }

    @Override
    public int getCount() {
        return itemsFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions in the filtered list, so the same id names different locals after the filter
        // changes.
        return position;
    }
}
