/*
 * Lists Paquetes rows in a modal with a text filter, showing each row's getIdPaq and getCodSubAlm
 * values and a check mark on rows whose isSel is true. The Filter searches the full list in
 * rowItems, and its result replaces itemsModelListFiltered, which every read method uses. A tap on
 * a row hands that row's Paquetes to the CallBackObject given to the constructor. The check mark
 * follows isSel only when the row is bound again, for example after notifyDataSetChanged.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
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
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class ModalPaqueteLibreAdapter extends BaseAdapter implements Filterable{

    private List<Paquetes> rowItems;
    private List<Paquetes> itemsModelListFiltered = new ArrayList<>();
    private Context context;
    private CallBackObject callBackObject;

    public ModalPaqueteLibreAdapter(Context context, List<Paquetes> items, CallBackObject ocallBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = ocallBackObject;
        // Same list reference in both fields, so until a filter runs the rows are the caller's
        // list itself.
        this.itemsModelListFiltered = items;
    }

    @Override
    public Filter getFilter() {
        return  new Filter() {

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread once background filtering ends; the replaced list is what
                // getItem indexes from then on.
                itemsModelListFiltered = (List<Paquetes>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() != 0) {

                    List<Paquetes> resultsModel = new ArrayList<>();

                    String searchStr = constraint.toString().toLowerCase();

                    for (Paquetes itemsModel : rowItems) {
                        // Case-insensitive substring match on getCodSubAlm or getIdPaq; the query
                        // "p1" matches an id of "P10".
                        if (itemsModel.getCodSubAlm().toLowerCase().contains(searchStr.toLowerCase()) || itemsModel.getIdPaq().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(itemsModel);
                        }
                        // Set inside the loop, so an empty rowItems with a non-empty query leaves
                        // values null, which getCount turns into zero rows.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        Paquetes rowItem = (Paquetes) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // The holder caches all five child views once per inflated row, so recycled rows skip
            // the lookups.
            convertView = mInflater.inflate(R.layout.adapter_lista_paquete_libre, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.chBox = (CheckBox) convertView.findViewById(R.id.chBox);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(rowItem.getIdPaq());
        holder.txt_url.setText(rowItem.getCodSubAlm());

        // A new listener is set on every bind, so a recycled row forwards the item now at this
        // position rather than the one it showed before.
        holder.layout.setOnClickListener(view -> {
            callBackObject.click(rowItem);
        });

        // Both branches set visibility and checked state, so a recycled row never keeps the
        // previous item's check mark; unselected rows hide the box entirely.
        if(rowItem.isSel()){
            holder.chBox.setVisibility(View.VISIBLE);
            holder.chBox.setChecked(true);
        }else{
            holder.chBox.setVisibility(View.GONE);
            holder.chBox.setChecked(false);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Guards against the null list that a filter pass over an empty source can publish.
        return itemsModelListFiltered != null? itemsModelListFiltered.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    private class ViewHolder {
        RelativeLayout layout;
        CheckBox chBox;
        ImageView imageView;
        TextView txt_descripcion;
        TextView txt_url;
    }
}
