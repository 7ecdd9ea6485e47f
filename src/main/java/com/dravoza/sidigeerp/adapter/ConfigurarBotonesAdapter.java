/*
 * Lists configurable fields for a screen, each wrapped as a DTOItem whose related object is a
 * Campos. A Filter searches field name and description across the full list and publishes into
 * itemsModelListFiltered, which drives the count and rows. Each row shows web index, section and
 * field name, label, four checkbox images for the edit, visual, web-visual and hide flags, and
 * either a new or an edit button. The choice depends on whether the field is flagged as not
 * existing. Both buttons pass the Campos to one callback.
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
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.dto.DTOItem;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class ConfigurarBotonesAdapter extends BaseAdapter implements Filterable {
    /**
     * Complete list; filtering always starts from here.
     */
    private List<DTOItem> rowItems;
    /**
     * Displayed list; the constructor points it at rowItems and publishResults swaps it, possibly
     * for null.
     */
    private List<DTOItem> itemsModelListFiltered = new ArrayList<>();
    private Context context;
    /**
     * Receives the Campos from both the new and the edit button, so the handler has to tell the
     * cases apart itself, for example via isNotExiste.
     */
    private CallBackObject callBackObject;

    public ConfigurarBotonesAdapter(Context context, List<DTOItem> rowItems,  CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = rowItems;
        this.callBackObject = callBackObject;
        this.itemsModelListFiltered = rowItems;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query returns the full list reference unchanged.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<DTOItem> resultsModel = new ArrayList<>();
                    String searchStr = charSequence.toString().toLowerCase();
                    Campos obj;
                    for (DTOItem itemsModel : rowItems) {
                        // Precondition: every DTOItem must carry a Campos in getoRel, or this cast
                        // throws ClassCastException.
                        obj =  (Campos) itemsModel.getoRel();
                        // Case-insensitive substring match on the field name or description. For
                        // example, "prec" matches a field "PRECIO".
                        if (obj.getCampo().toLowerCase().contains(searchStr.toLowerCase()) ||
                                obj.getDescri().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(itemsModel);
                        }
                        // Assigned inside the loop, so with an empty rowItems the values stay null
                        // and getCount yields zero.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Unchecked cast of the published list; notifyDataSetChanged then redraws the
                // rows.
                itemsModelListFiltered = (List<DTOItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        DTOItem tipo = (DTOItem) getItem(position);
        // Same Campos precondition as in filtering; the row is bound from the Campos, not from the
        // DTOItem.
        Campos campo = (Campos) tipo.getoRel();
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_configurar_campo, null);
            holder = new ViewHolder();
            holder.indexWeb =  (TextView)convertView.findViewById(R.id.indexWeb);
            holder.campo =  (TextView)convertView.findViewById(R.id.campo);
            holder.etique =  (TextView)convertView.findViewById(R.id.etique);
            holder.image_checkbox_editar = (ImageView) convertView.findViewById(R.id.image_checkbox_editar);
            holder.image_checkbox_visual = (ImageView) convertView.findViewById(R.id.image_checkbox_visual);
            holder.image_checkbox_visualweb = (ImageView) convertView.findViewById(R.id.image_checkbox_visualweb);
            holder.image_checkbox_ocultar = (ImageView) convertView.findViewById(R.id.image_checkbox_ocultar);
            holder.btnNuevo  = convertView.findViewById(R.id.btnNuevo);
            holder.btnEditar  = convertView.findViewById(R.id.btnEditar);

            // Storing the holder in the tag avoids repeated findViewById on recycled rows.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Exactly one button is visible: "new" when the field is marked as not existing, "edit"
        // otherwise. Both branches set both buttons, because a recycled view keeps the state from
        // the previous row.
        if(campo.isNotExiste()) {
            holder.btnNuevo.setVisibility(View.VISIBLE);
            holder.btnEditar.setVisibility(View.GONE);
        }else{
            holder.btnNuevo.setVisibility(View.GONE);
            holder.btnEditar.setVisibility(View.VISIBLE);
        }

        // Concatenating with "" turns the value into text; passing an int directly would select
        // the setText overload that takes a string resource id.
        holder.indexWeb.setText(""+campo.getIndexWeb());
        // The section is upper-cased inside brackets; for example, "det" and "precio" give "[DET]
        // precio".
        holder.campo.setText("["+campo.getCabDet().toUpperCase()+"] "+campo.getCampo());
        holder.etique.setText(campo.getEtique());

        // Every flag sets an image in both branches so that a recycled row cannot show the
        // previous field's state.
        if(campo.isEditar()) {
            holder.image_checkbox_editar.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_editar.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        if(campo.isVisual()) {
            holder.image_checkbox_visual.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_visual.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        if(campo.isVisualWeb()) {
            holder.image_checkbox_visualweb.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_visualweb.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        if(campo.isOcultar()) {
            holder.image_checkbox_ocultar.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_ocultar.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        // The listeners are rebound per call so that they capture this row's Campos.
        holder.btnNuevo.setOnClickListener(view -> {
            callBackObject.click(campo);
        });

        holder.btnEditar.setOnClickListener(view -> {
            callBackObject.click(campo);
        });

        return convertView;
    }

    @Override
    public int getCount() {
        // Null-safe count, since filtering can publish null.
        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Index of the first equal item, which is the same as position when the list has no equal
        // duplicates.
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
