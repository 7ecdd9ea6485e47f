/*
 * Lists BeanContactos entries and lets them be searched by contact name. The constructor shares
 * one list between rowItems and itemsModelListFiltered. The filter scans rowItems and publishes
 * the matches into itemsModelListFiltered, which every read method uses. Each row shows the
 * contact number and name, a line with the DNI and address, and a fixed user icon.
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
import com.dravoza.sidigeerp.bean.BeanContactos;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomContactosAdapter extends BaseAdapter implements Filterable {
    Context context;
    List<BeanContactos> rowItems;
    private List<BeanContactos> itemsModelListFiltered = new ArrayList<>();

    public CustomContactosAdapter(Context context, List<BeanContactos> items) {
        this.context = context;
        this.rowItems = items;
        // Until a search publishes a result, the visible list is the caller's list itself.
        this.itemsModelListFiltered=items;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A blank query restores the full list, since each query scans rowItems and not
                // the last result.
                if ((constraint == null) || (constraint.length() == 0)) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<BeanContactos> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    BeanContactos itemsModel;
                    // Count and values are set only while iterating. For an empty source both stay
                    // unset, so publishResults stores null and getCount returns 0.
                    for(Iterator N = rowItems.iterator(); N.hasNext(); filterResults.count = resultsModel.size()) {
                        itemsModel = (BeanContactos)N.next();
                        // Only the name is searched, ignoring case. For example, "ana" matches
                        // "ANA TORRES" but not a contact whose DNI contains "ana".
                        if (itemsModel.getNomCon().toLowerCase().contains(searchStr.toLowerCase()))
                            resultsModel.add(itemsModel);

                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the visible list and asks the list view to redraw with it.
                itemsModelListFiltered = (List<BeanContactos>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        ImageView imageView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        BeanContactos rowItem = (BeanContactos) getItem(position);


        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contacto, null);

            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);


        } else
            holder = (ViewHolder) convertView.getTag();

        // Builds "number - name". Java string concatenation writes a null field as the text
        // "null".
        holder.txt_descripcion.setText(rowItem.getNumCon()+" - "+rowItem.getNomCon());
        // The second line always has the "DNI: ... / Dir: ..." layout, whatever the field values
        // are.
        holder.txt_url.setText("DNI: "+rowItem.getDniCon()+" / Dir: "+rowItem.getDirCon());
        // Every contact gets the same drawable, so no per-item image state survives recycling.
        holder.imageView.setImageResource(R.drawable.icon_user);

        return convertView;
    }

    @Override
    public int getCount() {
        if (itemsModelListFiltered != null)
            return itemsModelListFiltered.size();
        else
            return 0;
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
