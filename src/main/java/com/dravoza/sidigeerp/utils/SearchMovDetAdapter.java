/*
 * Binds a list of MovDet to two-line suggestion rows. getView reuses or inflates the row and fills
 * its two text views. getCount, getItem and the filter all read the list the constructor received;
 * the filter returns it whole for any typed text and then redraws, so the suggestions change only
 * when the caller changes that list.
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
import com.dravoza.sidigeerp.bean.MovDet;

import java.util.List;

/**
 * Suggestions of an AutoCompleteTextView for document lines (MovDet): document-number-item on the
 * first line, quantity on the second. The list is already the result of the local search, so the
 * filter keeps every item.
 */
public class SearchMovDetAdapter extends ArrayAdapter<MovDet> implements Filterable {
    Context context;
    int layoutResourceId;
    /**
     * The same list reference as the one passed to super, so the caller's edits to it are what
     * gets shown.
     */
    List<MovDet> data;

    public SearchMovDetAdapter(Context context, int layoutResourceId, List<MovDet> data) {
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
    public MovDet getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The layout must hold textViewItem1 and textViewItem2, or setText below fails on a
            // null view.
            row = LayoutInflater.from(context).inflate(layoutResourceId, parent, false);
        }
        MovDet det = data.get(position);
        ((TextView) row.findViewById(R.id.textViewItem1)).setText(det.getCodDoc() + "-" + det.getNumDoc() + "-" + det.getNumIte());
        ((TextView) row.findViewById(R.id.textViewItem2)).setText(String.valueOf(det.getCanTot()));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // The constraint is never read; every query yields the full list.
                results.values = data;
                results.count = data.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
