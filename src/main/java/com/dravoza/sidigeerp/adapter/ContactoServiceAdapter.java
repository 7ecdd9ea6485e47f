/*
 * Shows contacts (BeanContactos) in a searchable list and reports a tapped contact through the
 * ClickEvent interface. The Filter searches rowItems by name or DNI and publishes into
 * itemsModelListFiltered, which getCount, getItem and getView read. Each row shows name, DNI with
 * address, the contact number and a checkbox image drawn from the contact's selection flag. Taps
 * on the row layout or on any of its text views all call the same onClick with that row's contact.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanContactos;

import java.util.ArrayList;
import java.util.List;

public class ContactoServiceAdapter extends BaseAdapter implements Filterable {

    /**
     * Unfiltered source list that every search scans.
     */
    private List<BeanContactos> rowItems;
    private Context context;
    private ClickEvent ClickEvent;
    /**
     * What the list displays; it shares the rowItems reference until a filter result is published.
     */
    private List<BeanContactos> itemsModelListFiltered;

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                Filter.FilterResults filterResults = new Filter.FilterResults();
                // An empty or null query restores the full list by publishing rowItems itself.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<BeanContactos> resultsModel = new ArrayList<>();
                    String searchStr = charSequence.toString().toLowerCase();
                    for (BeanContactos itemsModel : rowItems) {
                        // Name matching trims both sides, while DNI matching trims only the query.
                        // For example, the query "  ana " becomes "ana" and matches a name " Ana
                        // Ruiz ".
                        if (itemsModel.getNomCon().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ||
                                itemsModel.getDniCon().toLowerCase().contains(searchStr.toLowerCase().trim())) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    // Set after the loop, so a query with no hits publishes an empty list rather
                    // than null.
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Unchecked cast of the published list, followed by a redraw through
                // notifyDataSetChanged.
                itemsModelListFiltered = (List<BeanContactos>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    /**
     * Initially the displayed list is the same reference as the source list.
     */
    public ContactoServiceAdapter(Context context, List<BeanContactos> rowItems, ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = rowItems;
        this.itemsModelListFiltered = rowItems;
        this.ClickEvent = ClickEvent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Taken from the filtered list, so the position follows the current search result.
        BeanContactos contacto = (BeanContactos) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.items_contacto_anexo, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_nombre = (TextView) convertView.findViewById(R.id.nombre);
            holder.txt_ruc = (TextView) convertView.findViewById(R.id.ruc);
            holder.txt_direccion = (TextView) convertView.findViewById(R.id.direccion);
            holder.imageView = (TextView) convertView.findViewById(R.id.icon);
            holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);

            holder.image_checkbox = (ImageView) convertView.findViewById(R.id.image_checkbox);

            // The tag keeps the holder so that recycled views skip the view lookups.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Both branches set an image so that a reused row does not keep the previous contact's
        // selection.
        if(contacto.isSel()) {
            holder.image_checkbox.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        holder.txt_nombre.setText("Nombre : "+contacto.getNomCon());
        // Name, DNI and address are shown here; txt_direccion gets no text in this method.
        holder.txt_ruc.setText("DNI: "+contacto.getDniCon()+"  / Dirección: "+contacto.getDirCon());
        // The view with id icon is a TextView and shows the contact number.
        holder.imageView.setText(contacto.getNumCon());

        // Five views forward a tap with the same contact, so tapping anywhere on these parts of
        // the row behaves the same.
        holder.layout.setOnClickListener(view -> {
            ClickEvent.onClick(contacto);
        });
        holder.imageView.setOnClickListener(view -> {
            ClickEvent.onClick(contacto);
        });
        holder.txt_nombre.setOnClickListener(view -> {
            ClickEvent.onClick(contacto);
        });
        holder.txt_ruc.setOnClickListener(view -> {
            ClickEvent.onClick(contacto);
        });
        holder.txt_direccion.setOnClickListener(view -> {
            ClickEvent.onClick(contacto);
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Assumes the filtered list is non-null, which holds whenever rowItems is non-null,
        // because the filter always publishes either rowItems or a new list.
        return itemsModelListFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // First index of an equal contact, which equals position unless an earlier contact is
        // equal to it.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    /**
     * Implemented by the caller to react to a tapped contact.
     */
    public interface ClickEvent {
        void onClick(BeanContactos model);
    }

    private class ViewHolder {
        RelativeLayout layout;
        TextView txt_nombre;
        TextView txt_ruc;
        TextView txt_direccion;
        TextView imageView;
        CheckBox isSelected;
        ImageButton btnAction;
        ImageView image_checkbox;
    }

}
