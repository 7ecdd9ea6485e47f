/*
 * Shows MovImp entries as rows of three labelled lines built from getProImp, getDesImp and
 * getComand, each with a fixed product icon, and lets the list be narrowed by a text query.
 * rowItems keeps the full source, while itemsModelListFiltered, read by getCount, getItem and
 * getItemId, holds the current view. The Filter from getFilter computes a match list in the
 * background, and publishResults installs it on the UI thread and triggers a redraw.
 */
package com.dravoza.sidigeerp.adapter;

import android.annotation.SuppressLint;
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
import com.dravoza.sidigeerp.bean.MovImp;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class MovImpAdapter extends BaseAdapter implements Filterable {

    Context context;
    List<MovImp> rowItems = new ArrayList<>();
    private List<MovImp> itemsModelListFiltered;
    private CallBackObject callBackObject;

    public MovImpAdapter(Context context, List<MovImp> items, CallBackObject oCallBackObject) {

        this.context = context;
        this.rowItems = items;
        // items must not be null, since getCount calls size() on the filtered list without a check
        // and that list starts as this same reference.
        this.itemsModelListFiltered = items;
        this.callBackObject = oCallBackObject;
    }

    @SuppressLint({"SetTextI18n", "InflateParams"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        MovImp rowItem = (MovImp) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated without a parent; the holder caches the three text views for recycled rows.
            convertView = mInflater.inflate(R.layout.item_mov_imp, null);
            holder = new ViewHolder();
            holder.txt_proceso = (TextView) convertView.findViewById(R.id.proceso);
            holder.txt_descri = (TextView) convertView.findViewById(R.id.descri);
            holder.txt_comando = (TextView) convertView.findViewById(R.id.descri_02);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The icon is looked up and reset on every bind instead of being cached in the holder.
        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
        holder.imageView.setImageResource(R.drawable.new_icon_product);

        // Each line is a fixed label followed by the field passed through null2blank, the same
        // helper the filter uses, so the shown text is what gets searched, apart from Param1,
        // which is searched but not shown.
        holder.txt_proceso.setText("Pro. Imp. : " + BOUtil.null2blank(rowItem.getProImp()));
        holder.txt_descri.setText("Descrip. : " + BOUtil.null2blank(rowItem.getDesImp()));
        holder.txt_comando.setText("Comando : " + BOUtil.null2blank(rowItem.getComand()));

        return convertView;
    }

    @Override
    public int getCount() {
        // No null guard here; the filter below always publishes a non-null list, so only a null
        // source list could make this fail.
        return itemsModelListFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf gives the first equal element's position, so duplicate entries share the earlier
        // row's id.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Called on the UI thread after background filtering; replacing the list before
                // notifyDataSetChanged lets the redraw read the new count.
                itemsModelListFiltered = (List<MovImp>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() != 0) {

                    List<MovImp> resultsModel = new ArrayList<>();

                    // Lowercased here and trimmed at each comparison, so the query "  ab " matches
                    // a field holding "xAB".
                    String searchStr = constraint.toString().toLowerCase();

                    for (MovImp itemsModel : rowItems) {
                        // Each field and the search text are lowercased and trimmed before the
                        // substring test; Param1 is searched though not shown, and a null field
                        // counts as blank.
                        if (BOUtil.null2blank(itemsModel.getProImp()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getDesImp()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getComand()).toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                BOUtil.null2blank(itemsModel.getParam1()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    // Set after the loop, so an empty source with a non-empty query still yields
                    // an empty, non-null list.
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                } else {
                    // An empty or null query restores rowItems itself rather than a copy.
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                }
                return filterResults;
            }
        };
    }

    /**
     * private view holder class
     */
    private class ViewHolder {
        ImageView imageView;
        TextView txt_descri;
        TextView txt_proceso;
        TextView txt_comando;
    }
}
