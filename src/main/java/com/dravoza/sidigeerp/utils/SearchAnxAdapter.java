/*
 * Binds a list of Anexos to two-line suggestion rows. getView reuses the recycled row when one is
 * given, otherwise inflates layoutResourceId, and writes NomAne and CodAne into its two text
 * views. getCount and getItem read the same list the constructor received, and the filter hands
 * that list back unchanged. The dropdown therefore shows whatever the caller has put into the
 * list.
 */
package com.dravoza.sidigeerp.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;

import java.util.List;

/**
 * Suggestions of an AutoCompleteTextView for clients (anexos): name on the first line, code on the
 * second. The list is already the result of the local search, so the filter keeps every item.
 */
public class SearchAnxAdapter extends ArrayAdapter<Anexos> implements Filterable {
    Context context;
    int layoutResourceId;
    /**
     * This is the same list given to super, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    List<Anexos> data;

    public SearchAnxAdapter(Context context, int layoutResourceId, List<Anexos> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Anexos getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The layout must contain textViewItem1 and textViewItem2, or findViewById returns
            // null and setText throws.
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        Anexos anx = data.get(position);
        ((TextView) row.findViewById(R.id.textViewItem1)).setText(anx.getNomAne());
        ((TextView) row.findViewById(R.id.textViewItem2)).setText(anx.getCodAne());
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is ignored: whatever is typed, the full list is returned.
                results.values = data;
                results.count = data.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The results are not applied to anything; the adapter only redraws from data.
                notifyDataSetChanged();
            }
        };
    }
}
