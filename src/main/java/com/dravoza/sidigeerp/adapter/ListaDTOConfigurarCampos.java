/*
 * Lists Campos field-configuration entries behind a text filter on field name and description. The
 * full list stays in rowItems, while getCount, getItem and getItemId read itemsModelListFiltered.
 * The Filter builds a match list on a worker thread, and publishResults swaps that list in and
 * refreshes. Each row shows the index, a bracketed upper-cased section tag with the field name,
 * the label and four checkbox icons. It also shows either a new button or an edit button,
 * depending on isNotExiste, and both buttons pass the entry to the CallBackObject.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class ListaDTOConfigurarCampos extends BaseAdapter implements Filterable {

    private Context context;
    private List<Campos> rowItems;
    private CallBackObject callBackObject;
    /**
     * Starts as the very same list object as rowItems, so before any filtering both fields refer
     * to one list.
     */
    private List<Campos> itemsModelListFiltered = new ArrayList<>();

    public ListaDTOConfigurarCampos(Context context, List<Campos> items,
                                    CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
        this.itemsModelListFiltered = items;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query publishes rowItems itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;

                } else {
                    List<Campos> resultsModel = new ArrayList<>();
                    // Matching is a case-insensitive substring test on either getCampo or
                    // getDescri; the query "nom" matches a field "NOMBRE".
                    String searchStr = constraint.toString().toLowerCase();
                    Campos itemsModel;

                    for (Campos itemsModel_ : rowItems) {
                        itemsModel = itemsModel_;

                        if (itemsModel.getCampo().toLowerCase().contains(searchStr.toLowerCase()) || itemsModel.getDescri().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(itemsModel_);
                        }
                        // Count and values are refreshed on each pass, ending as the full match
                        // list. If rowItems is empty the loop never runs, values stays null, and
                        // getCount's null check then reports zero rows.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                itemsModelListFiltered = (List<Campos>) results.values;
                notifyDataSetChanged();

            }
        };
        return filter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Campos campo = (Campos) getItem(position);
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Views are looked up once when a row is inflated and then read back from the tag on
        // reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_configurar_campo, null);
            holder = new ViewHolder();
            holder.indexWeb = (TextView) convertView.findViewById(R.id.indexWeb);
            holder.campo = (TextView) convertView.findViewById(R.id.campo);
            holder.etique = (TextView) convertView.findViewById(R.id.etique);
            holder.image_checkbox_editar = (ImageView) convertView.findViewById(R.id.image_checkbox_editar);
            holder.image_checkbox_visual = (ImageView) convertView.findViewById(R.id.image_checkbox_visual);
            holder.image_checkbox_visualweb = (ImageView) convertView.findViewById(R.id.image_checkbox_visualweb);
            holder.image_checkbox_ocultar = (ImageView) convertView.findViewById(R.id.image_checkbox_ocultar);
            holder.btnNuevo = (Button) convertView.findViewById(R.id.btnNuevo);
            holder.btnEditar = (Button) convertView.findViewById(R.id.btnEditar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Exactly one of the two buttons is visible, so a recycled row never shows both.
        if (campo.isNotExiste()) {
            holder.btnNuevo.setVisibility(View.VISIBLE);
            holder.btnEditar.setVisibility(View.GONE);
        } else {
            holder.btnNuevo.setVisibility(View.GONE);
            holder.btnEditar.setVisibility(View.VISIBLE);
        }
        // Appending "" makes a String, so setText takes text instead of treating a number as a
        // resource id.
        holder.indexWeb.setText(campo.getIndexWeb() + "");
        // A cabDet of "cab" with field "NOMBRE" shows as "[CAB] NOMBRE".
        holder.campo.setText("[" + campo.getCabDet().toUpperCase() + "] " + campo.getCampo());
        holder.etique.setText(campo.getEtique());

        // Each of the four flags sets an icon in both branches, so a recycled row never keeps the
        // previous entry's image.
        if (campo.isEditar()) {
            holder.image_checkbox_editar.setImageResource(R.drawable.checkbox_icon);
        } else {
            holder.image_checkbox_editar.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        if (campo.isVisual()) {
            holder.image_checkbox_visual.setImageResource(R.drawable.checkbox_icon);
        } else {
            holder.image_checkbox_visual.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        if (campo.isVisualWeb()) {
            holder.image_checkbox_visualweb.setImageResource(R.drawable.checkbox_icon);
        } else {
            holder.image_checkbox_visualweb.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        if (campo.isOcultar()) {
            holder.image_checkbox_ocultar.setImageResource(R.drawable.checkbox_icon);
        } else {
            holder.image_checkbox_ocultar.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        // Both buttons send the same entry through the same callback method, so the receiver can
        // tell new from edit only from the entry itself.
        holder.btnNuevo.setOnClickListener(view -> callBackObject.click(campo));

        holder.btnEditar.setOnClickListener(view -> callBackObject.click(campo));
        return convertView;
    }

    public int getCount() {
        if (itemsModelListFiltered != null) {
            return itemsModelListFiltered.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    public long getItemId(int position) {
        // Searches the filtered list, so the id is the position within the current filter result.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    private class ViewHolder {
        private TextView indexWeb;
        private TextView campo;
        private TextView etique;
        private ImageView image_checkbox_editar;
        private ImageView image_checkbox_visual;
        private ImageView image_checkbox_visualweb;
        private ImageView image_checkbox_ocultar;
        private Button btnNuevo;
        private Button btnEditar;
    }


}
