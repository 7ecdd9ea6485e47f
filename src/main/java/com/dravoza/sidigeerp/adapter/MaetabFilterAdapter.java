/*
 * Shows a searchable list of Maetabdet entries, each row giving the description and code next to a
 * fixed user icon. Two lists are held: rowItems is the full source, and itemsModelListFiltered is
 * what getCount, getItem and getView read. The Filter from getFilter builds a new match list from
 * rowItems, and publishResults swaps that list in and asks the list view to redraw. A null or
 * empty query restores the full source list.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;

import java.util.ArrayList;
import java.util.List;

public class MaetabFilterAdapter extends BaseAdapter implements Filterable {

    Context context;
    List<Maetabdet> rowItems = new ArrayList<>();
    private List<Maetabdet> itemsModelListFiltered = new ArrayList<>();

    public MaetabFilterAdapter(Context context, List<Maetabdet> items) {

        this.context = context;
        // Both fields start as the caller's own list reference, not a copy, so before any
        // filtering the adapter shows that list exactly as the caller holds it.
        this.rowItems = items;
        this.itemsModelListFiltered = items;
    }

    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Android calls this on the UI thread after performFiltering has run in the
                // background, so swapping the list and calling notifyDataSetChanged here keeps
                // getCount and the drawn rows in step.
                itemsModelListFiltered = (List<Maetabdet>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() != 0) {

                    List<Maetabdet> resultsModel = new ArrayList<>();

                    String searchStr = constraint.toString().toLowerCase();

                    for (Maetabdet itemsModel : rowItems) {
                        // Case-insensitive substring test on description or code: for the query
                        // "ab", an item coded "XAB1" matches. An item is added once even when both
                        // fields match.
                        if (itemsModel.getDesIte().toLowerCase().contains(searchStr.toLowerCase()) || itemsModel.getCodIte().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(itemsModel);
                        }
                        // These are reassigned on each pass of the loop, so when rowItems is empty
                        // and the query is not, values stays null and getCount reports zero rows.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                } else {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                }
                return filterResults;
            }
        };
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Maetabdet rowItem = (Maetabdet) getItem(position);
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {

            // Inflated without a parent view; the holder caches the two text views so a recycled
            // row skips their lookups.
            convertView = mInflater.inflate(R.layout.lista_maetabdet, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The icon is looked up and reset on every bind instead of being taken from the holder
        // cache.
        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
        holder.imageView.setImageResource(R.drawable.icon_user);

        holder.txt_descripcion.setText(rowItem.getDesIte());
        holder.txt_url.setText(rowItem.getCodIte());

        return convertView;
    }

    public int getCount() {
        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }

    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    public long getItemId(int position) {
        // indexOf returns the index of the first equal element, so with duplicate entries a later
        // row gets the id of the earlier one.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    /**
     * private view holder class
     */
    private class ViewHolder {
        ImageView imageView;
        TextView txt_descripcion;
        TextView txt_url;
    }
}
