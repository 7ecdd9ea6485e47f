/*
 * Lists ubigeo entries by name and code with a fixed user icon, and narrows them by a
 * case-insensitive substring search on the name. The filter always searches the full rowItems list
 * and publishes its result into itemsModelListFiltered, which getCount, getItem and getView read.
 */
package com.dravoza.sidigeerp.adapter;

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
import com.dravoza.sidigeerp.bean.Ubigeo;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class UbigeoAdapter extends BaseAdapter implements Filterable {
	Context context;
    /**
     * Full list given at construction, shared by reference with itemsModelListFiltered until the
     * first filter result replaces the latter.
     */
    List<Ubigeo> rowItems = new ArrayList<>();
    private List<Ubigeo> itemsModelListFiltered = new ArrayList<>();
 
    public UbigeoAdapter(Context context, List<Ubigeo> items) {
        this.context = context;
        this.rowItems = items;
        this.itemsModelListFiltered = items;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores the full list.
                if (constraint != null && constraint.length() != 0) {
                    List<Ubigeo> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();
                    for(Ubigeo itemsModel:rowItems) {
                        // Matching ignores case on both sides, so query "an" keeps both "Santa
                        // Ana" and "ANCASH".
                        if(itemsModel.getNombre().toLowerCase().contains(searchStr.toLowerCase()))
                            resultsModel.add(itemsModel);
                        // Count and values are set inside the loop, so with an empty rowItems and
                        // a non-empty query they stay unset; publishResults then stores null and
                        // getCount reports zero.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                } else {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after the background filtering and redraws the list from
                // the new result.
                itemsModelListFiltered = (List<Ubigeo>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView imageView;
        TextView txt_descripcion;
        TextView txt_url;
    }
     
    public View getView(int position, View convertView, ViewGroup parent) {
        Ubigeo rowItem = (Ubigeo) getItem(position);
         
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A holder is built only when a fresh row is inflated; recycled rows reuse it through the
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_maetabdet, null);
            ViewHolder holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // The icon view is looked up on every bind rather than cached at inflation, and always
        // shows the same drawable.
        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
        holder.imageView.setImageResource(R.drawable.icon_user);
        holder.txt_descripcion.setText(rowItem.getNombre());
        holder.txt_url.setText(rowItem.getxUbigeo());

        return convertView;
    }

    @Override
    public int getCount() {
        // Guards against the null list a filter can publish.
        if (itemsModelListFiltered != null) {
            return itemsModelListFiltered.size();
        } else {
            return 0;
        }
    }
 
    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
