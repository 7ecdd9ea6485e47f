/*
 * Lists Maetabdet entries with code, two descriptions and two checkbox icons, and narrows them by
 * a search text. rowItems holds the full list and itemsModelListFiltered the list being shown.
 * getFilter matches the text case-insensitively against CodIte, DesIte, DesAux and FilOpc01, and
 * its publishResults swaps the shown list and refreshes the view. getCount, getItem and getItemId
 * all read the shown list. Each row's edit button passes its Maetabdet to the CallBackObject.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class FiltrosAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<Maetabdet> rowItems;
    /**
     * The constructor replaces this empty list with the caller's list itself, so until a filter
     * runs both fields refer to the same list.
     */
    private List<Maetabdet> itemsModelListFiltered = new ArrayList<>();

    private CallBackObject callBackObject;

    public FiltrosAdapter(Context context, List<Maetabdet> items, CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
        this.itemsModelListFiltered = items;
    }

    /*private view holder class*/
    private class ViewHolder {
        /**
         * The holder travels in the row's tag so a recycled convertView skips the findViewById
         * lookups.
         */
        private RelativeLayout layout;
        private ImageView imageView;
        private TextView codIte;
        private TextView desIte;
        private TextView desAux;
        private Button btnEditar;
        private ImageView image_checkbox_activo;
        private ImageView image_checkbox_filopc01;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty search restores rowItems itself rather than a copy.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;

                } else {
                    List<Maetabdet> resultsModel = new ArrayList<>();
                    // Matching is a lower-cased substring test, so "ab" matches a code of "XAB1".
                    // DesIte, DesAux and FilOpc01 are passed through BOUtil.null2blank before
                    // comparing.
                    String searchStr = constraint.toString().toLowerCase();

                    Maetabdet itemsModel;
                    for (Maetabdet x : rowItems) {
                        itemsModel = x;
                        if (itemsModel.getCodIte().toLowerCase().contains(searchStr.toLowerCase()) ||
                                BOUtil.null2blank(itemsModel.getDesIte()).toLowerCase().contains(searchStr.toLowerCase()) ||
                                BOUtil.null2blank(itemsModel.getDesAux()).toLowerCase().contains(searchStr.toLowerCase()) ||
                                BOUtil.null2blank(itemsModel.getFilOpc01()).toLowerCase().contains(searchStr.toLowerCase())
                                ) {
                            resultsModel.add(itemsModel);
                        }
                        // With an empty rowItems the loop never runs and values stays null;
                        // getCount's null check then reports 0 rows.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The Filter framework runs performFiltering off the UI thread and this method on
                // it, so the shown list is only replaced here, on the UI thread.
                itemsModelListFiltered = (List<Maetabdet>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Maetabdet rowItem = (Maetabdet) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only a newly inflated row gets a new holder. Every field below is set again on each bind
        // so a recycled row shows nothing of its earlier item.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_filtros, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.image_checkbox_activo = (ImageView) convertView.findViewById(R.id.image_checkbox_activo);
            holder.image_checkbox_filopc01 = (ImageView) convertView.findViewById(R.id.image_checkbox_filopc01);

            holder.codIte = (TextView) convertView.findViewById(R.id.codIte);
            holder.desIte = (TextView) convertView.findViewById(R.id.desIte);
            holder.desAux = (TextView) convertView.findViewById(R.id.desAux);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.btnEditar = (Button) convertView.findViewById(R.id.btnEditar);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.codIte.setText(rowItem.getCodIte());
        holder.desIte.setText(BOUtil.null2blank(rowItem.getDesIte()));
        holder.desAux.setText(BOUtil.null2blank(rowItem.getDesAux()));

        // Activo is read through BOUtil.string2Boolean. FilOpc01 is compared to "W" ignoring case,
        // so "w" also gives the checked icon.
        if(BOUtil.string2Boolean(rowItem.getActivo())){
            holder.image_checkbox_activo.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_activo.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        if(BOUtil.null2blank(rowItem.getFilOpc01()).equalsIgnoreCase("W")){
            holder.image_checkbox_filopc01.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_filopc01.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        holder.image_checkbox_activo.setVisibility(View.VISIBLE);
        holder.image_checkbox_filopc01.setVisibility(View.VISIBLE);

        // The listener is replaced on every bind so a recycled row's button reports the item it
        // now shows.
        holder.btnEditar.setOnClickListener(v -> {
            callBackObject.click(rowItem);
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // After a filter that produced null values, this null check makes the list show no rows.
        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so for distinct items the ID equals the
        // position, while equal duplicates share the first one's ID.
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
