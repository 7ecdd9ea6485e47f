/*
 * Lists period records (code, closing and end dates, two closure flags) and filters them by text.
 * A Filter builds a subset of the full list, and publishResults swaps that subset in as the list
 * that getCount, getItem and getItemId read. getView recycles rows through a ViewHolder kept in
 * the view's tag, and shows the flags as read-only checkboxes. The edit button passes the row's
 * record to the callback.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.PerConDia;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class PerConDiaAdapter  extends BaseAdapter implements Filterable {

    Context context;
    /**
     * Unfiltered source list; filtering always starts from it.
     */
    List<PerConDia> rowItems = new ArrayList<>();
    /**
     * List currently displayed. It starts as the same reference as rowItems and is replaced by
     * each filter result.
     */
    private List<PerConDia> itemsModelListFiltered = new ArrayList<>();

    private CallBackObject callBackObject;

    public PerConDiaAdapter(Context context, List<PerConDia> items, CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.itemsModelListFiltered = items;
        this.callBackObject = callBackObject;
    }


    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint restores the full list.
                if (constraint == null || constraint.length() == 0){
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                }else{
                    List<PerConDia> resultsModel = new ArrayList<>();
                    // Case-insensitive substring match on the closing date, end date or code. All
                    // three getters must return non-null values. With a constraint, an empty
                    // rowItems leaves values null, and getCount then reports 0.
                    String searchStr = constraint.toString().toLowerCase();
                    for (PerConDia itemsModel:rowItems){
                        if (itemsModel.getFecCie().toLowerCase().contains(searchStr.toLowerCase()) ||
                                itemsModel.getFecFin().toLowerCase().contains(searchStr.toLowerCase()) ||
                                itemsModel.getIdPer().toLowerCase().contains(searchStr.toLowerCase())
                        ) {
                            resultsModel.add(itemsModel);
                        }
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;

            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the displayed list, then refreshes the list view so it reads the new
                // count.
                itemsModelListFiltered = (List<PerConDia>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }


    /* private view holder class */
    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        Button btn_Editar;
        CheckBox chk_Sel;
        CheckBox chk_FlkCrrCon;
        CheckBox chk_FlkCrr;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and then reused, so every field below is set again on each call
        // to overwrite recycled state.
        ViewHolder holder = null;
        PerConDia rowItem = (PerConDia) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_percondia, null);
            holder = new ViewHolder();
            holder.txt_descripcion = (TextView) convertView
                    .findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView
                    .findViewById(R.id.url);
            holder.btn_Editar = (Button) convertView
                    .findViewById(R.id.btnEditar);

            holder.chk_Sel = (CheckBox) convertView
                    .findViewById(R.id.cbSel);

            holder.chk_FlkCrrCon = (CheckBox) convertView
                    .findViewById(R.id.chk_FlkCrrCon);

            holder.chk_FlkCrr = (CheckBox) convertView
                    .findViewById(R.id.chk_FlkCrr);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txt_descripcion.setText("Cod: " + rowItem.getIdPer());
        holder.txt_url.setText("F.Cie: " + rowItem.getFecCie() + " | F.Fin: " + rowItem.getFecFin());
        holder.chk_FlkCrrCon.setChecked(rowItem.isFlkCrrCon());
        holder.chk_FlkCrr.setChecked(rowItem.isFlkCrr());
        // The listener is replaced on each bind so a recycled row reports its current record.
        holder.btn_Editar.setOnClickListener(v -> {
            callBackObject.click(rowItem);
        });

        // Shown only for admins; otherwise the button keeps its current visibility.
        if(UsuarioDAO.getInstance(context).isAdmin(context)){
            holder.btn_Editar.setVisibility(View.VISIBLE);
        }

        // Flags are display-only; taps do not toggle them.
        holder.chk_FlkCrrCon.setClickable(false);
        holder.chk_FlkCrr.setClickable(false);

        holder.chk_Sel.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getCount() {
        // A null filtered list is treated as empty.
        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Index of the first equal item in the filtered list. This is the position itself unless
        // an earlier item compares equal.
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
