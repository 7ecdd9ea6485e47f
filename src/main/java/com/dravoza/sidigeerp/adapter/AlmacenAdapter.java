/*
 * Adapts a list of SubAlm warehouses to a searchable list. Each row shows the name and code, and a
 * checkbox appears only for selected entries. rowItems holds the full list, while
 * itemsModelListFiltered is what the view counts and renders. Each filter run replaces the shown
 * list and asks for a redraw. Tapping a row hands that row's object to the CallBackObject given at
 * construction.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class AlmacenAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<SubAlm> rowItems, itemsModelListFiltered = new ArrayList<>();
    private CallBackObject callBackObject;

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                itemsModelListFiltered = (List<SubAlm>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores the full list. Otherwise a warehouse is kept when
                // its code or its name contains the query, ignoring case, so "al" matches the code
                // "AL01" or the name "Central".
                if (constraint != null && constraint.length() != 0) {
                    List<SubAlm> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    for (SubAlm itemsModel : rowItems) {
                        // match on warehouse code or name
                        if (itemsModel.getCodSubAlm().toLowerCase().contains(searchStr.toLowerCase()) || itemsModel.getNomSubAlm().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(itemsModel);
                        }
                        // count and values are set inside the loop. With an empty rowItems the
                        // results therefore carry no list, and getCount then reports 0 through its
                        // null check.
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
        return filter;
    }


    /**
     * The full list and the shown list start as the same given list until a filter runs.
     */
    public AlmacenAdapter(Context context, List<SubAlm> items, final CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
        this.itemsModelListFiltered = items;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        ImageView imageView;
        RelativeLayout layout;
        CheckBox chBox;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final SubAlm rowItem = (SubAlm) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated once and its views are cached in a ViewHolder tag. Recycled rows
        // reuse that holder, and every field is rebound below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_almacenes, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.chBox = (CheckBox) convertView.findViewById(R.id.chBox);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(rowItem.getNomSubAlm());
        holder.txt_url.setText(rowItem.getCodSubAlm());
        holder.layout.setOnClickListener(view -> callBackObject.click(rowItem));

        // The checkbox is shown and checked only for selected rows, and hidden and cleared
        // otherwise, so a recycled row never keeps a stale tick.
        if(rowItem.isSel()){
            holder.chBox.setVisibility(View.VISIBLE);
            holder.chBox.setChecked(true);
        }else {
            holder.chBox.setVisibility(View.GONE);
            holder.chBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return (itemsModelListFiltered != null) ? itemsModelListFiltered.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    /**
     * The id is the first index in the shown list of an element equal to this row. It equals
     * position unless an earlier element is equal to this one.
     */
    @Override
    public long getItemId(int position) {
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
