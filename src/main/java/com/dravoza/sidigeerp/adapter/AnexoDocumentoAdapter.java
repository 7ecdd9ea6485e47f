/*
 * Adapts a list of AnexoDocumento annex locations to a searchable list, with departure and arrival
 * checkboxes and an edit button on each row. rowItems is the full list and itemsModelListFiltered
 * the shown one. The filter rebuilds the shown list by matching the query against many text fields
 * and the location number. Ticking a checkbox stores the state on the row object, then reports
 * that object to the matching ClickEvent. The edit button reports the row the same way.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class AnexoDocumentoAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<AnexoDocumento> rowItems, itemsModelListFiltered;
    /**
     * Runs after the departure checkbox changes. Unlike the arrival and edit callbacks, it is
     * invoked with no null check, so it must be supplied.
     */
    private ClickEvent ClickEventPartida;

    private ClickEvent ClickEventLLegada;

    private ClickEvent clickEventEditar;

    public interface ClickEvent {
        // position is the row's index in the list given to the adapter, also while filtered.
        public void onClick(int position, AnexoDocumento bean);
    }

    /**
     * Each call builds a new Filter. publishResults swaps only the shown list and triggers a
     * redraw; rowItems itself is never replaced.
     */
    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                itemsModelListFiltered = (List<AnexoDocumento>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query restores the full list. Otherwise every field and the
                // query are lowercased and trimmed before the contains test, so " Lima " matches
                // "LIMA CENTRO". getNumLoc is compared as its decimal digits, so "12" matches 123.
                if (constraint != null && constraint.length() != 0) {
                    List<AnexoDocumento> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    // Every getter is blanked when null before it is lowercased.
                    for (AnexoDocumento itemsModel : rowItems) {
                        // match on any of the annex and location fields
                        if (BOUtil.null2blank(itemsModel.getDesTipAne()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || Integer.toString(itemsModel.getNumLoc()).contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getDirLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getTelLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getCodAne()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getNomAne()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getxConLoc()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getDesTipoLocal()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getNombreLocal()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getxUbigeo()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                                || BOUtil.null2blank(itemsModel.getEstablecimiento()).toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                ) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    // Set after the loop, so an empty rowItems still yields an empty list.
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;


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
     * ClickEventLLegada and clickEventEditar may be null, which leaves those controls without a
     * callback. Both lists start as the given list.
     */
    public AnexoDocumentoAdapter(Context context, List<AnexoDocumento> items, ClickEvent ClickEventPartida, ClickEvent ClickEventLLegada, ClickEvent clickEventEditar) {
        this.context = context;
        this.rowItems = items;
        this.itemsModelListFiltered = items;
        this.ClickEventPartida = ClickEventPartida;
        this.ClickEventLLegada = ClickEventLLegada;
        this.clickEventEditar = clickEventEditar;

    }



    /**
     * ck_salida and ck_llegada are not cached at inflation; getView looks them up again on every
     * bind.
     */
    private class ViewHolder {
        ImageView imageView;
        RelativeLayout layout;
        TextView txt_nombre, txt_anexo, txt_ruc, txt_direccion;
        CheckBox ck_salida, ck_llegada;
        Button btn_edit;
        ImageButton btnAction;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final AnexoDocumento rowItem = (AnexoDocumento) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.items_locales_anexo_documento, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon1);
            holder.txt_nombre = (TextView) convertView.findViewById(R.id.nombre);
            holder.txt_anexo = (TextView) convertView.findViewById(R.id.anexo);
            holder.txt_ruc = (TextView) convertView.findViewById(R.id.ruc);
            holder.txt_direccion = (TextView) convertView.findViewById(R.id.direccion);
            holder.btn_edit = (Button) convertView.findViewById(R.id.btn_edit);
            holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The icon, checkboxes, texts and listeners are all set on every call, so a recycled row
        // shows none of these from its previous item.
        holder.imageView.setImageResource(R.drawable.icon_user);
        holder.ck_salida=(CheckBox)convertView.findViewById(R.id.salida);
        holder.ck_llegada=(CheckBox)convertView.findViewById(R.id.llegada);
        holder.ck_salida.setChecked(rowItem.isSalida());
        holder.ck_llegada.setChecked(rowItem.isLlegada());

        // With a non-blank annex type, the name shows the type and the local name on two lines,
        // for example "Cliente" above "Tienda 1". Otherwise it shows only the local name.
        if (BOUtil.null2blank(rowItem.getDesTipAne()).length()>0) {
            holder.txt_nombre.setText(rowItem.getDesTipAne() + "\n" + rowItem.getNombreLocal());
        }else{
            holder.txt_nombre.setText(rowItem.getNombreLocal()+"");
        }
        holder.txt_anexo.setText("" + "Anexo : "+rowItem.getCodAne()+" - "+rowItem.getNomAne());
        holder.txt_ruc.setText(""+"Dirección: "+rowItem.getDirLoc());

        // The flag is written to the shared row object before the callback runs, so a listener
        // reading bean already sees the new state.
        holder.ck_salida.setOnClickListener(v -> {
            rowItem.setSalida(((CompoundButton)v).isChecked());
            ClickEventPartida.onClick(rowItems.indexOf(rowItem),rowItem);
        });
        // Arrival works like departure but skips the callback when none was given.
        holder.ck_llegada.setOnClickListener(v -> {
            rowItem.setLlegada(((CompoundButton)v).isChecked());
            if (ClickEventLLegada!=null) {
                ClickEventLLegada.onClick(rowItems.indexOf(rowItem), rowItem);
            }
        });
        // The edit button changes nothing on the row; it only reports it, and does nothing without
        // a callback.
        holder.btn_edit.setOnClickListener(v -> {
            if (clickEventEditar!=null) {
                clickEventEditar.onClick(rowItems.indexOf(rowItem), rowItem);
            }
        });
        return convertView;
    }

    /**
     * Counts the shown list, which the filter may have narrowed.
     */
    @Override
    public int getCount() {
        return itemsModelListFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    /**
     * The id is the first index in the shown list of an element equal to this row, which is
     * position unless an earlier element is equal to it.
     */
    @Override
    public long getItemId(int position) {
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
