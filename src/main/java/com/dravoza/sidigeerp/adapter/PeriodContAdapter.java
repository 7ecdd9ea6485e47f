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
import com.dravoza.sidigeerp.bean.PeriodCont;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for accounting periods that can be filtered by year, month or description. Rows
 * hold an edit button that hands the period to the callback.
 */
public class PeriodContAdapter extends BaseAdapter implements Filterable {

    Context context;
    private CallBackObject callBackObject;
    List<PeriodCont> rowItems = new ArrayList<>();
    private List<PeriodCont> itemsModelListFiltered = new ArrayList<>();

    /**
     * Constructor de la clase
     *
     * @param context
     * @param items
     * @param callBackObject
     */
    public PeriodContAdapter(Context context, List<PeriodCont> items
            , CallBackObject callBackObject) {

        this.context = context;
        // Both lists start as the same caller-owned instance, so with no filter applied any change
        // the caller makes to the list shows up here after notifyDataSetChanged.
        rowItems = items;
        itemsModelListFiltered = items;
        this.callBackObject = callBackObject;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            //run on background thread
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty constraint restores the full list. Any other text keeps a period
                // when its year, month or description contains the text, ignoring case. For
                // example, "ene" matches a month of "ENERO".
                if (constraint != null && constraint.length() != 0) {
                    List<PeriodCont> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();
                    for (PeriodCont itemsModel : rowItems) {


                        // A null year, month or description makes this line throw on the filter
                        // thread.
                        if ((itemsModel.getAnoPer().toLowerCase()
                                .contains(searchStr.toLowerCase())) ||
                                (itemsModel.getMesPer().toLowerCase()
                                        .contains(searchStr.toLowerCase())) ||
                                (itemsModel.getDesPer().toLowerCase()
                                        .contains(searchStr.toLowerCase())))
                            resultsModel.add(itemsModel);

                        // These two fields are set inside the loop, so with an empty rowItems they
                        // are never set and publishResults receives a null list. getCount treats
                        // that as zero rows.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                } else {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                }
                return filterResults;
            }

            //runs on a ui thread
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // This replaces the visible list, while rowItems stays the source for the next
                // filter pass.
                itemsModelListFiltered = (List<PeriodCont>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override


    /**
     * Método para mostrar los datos del periodo
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        //Instancia la bean del periodo
        final PeriodCont rowItem = (PeriodCont) getItem(position);

        // A recycled row reuses its holder, so every field set below must be set on each call, or
        // values from an earlier row stay visible.
        ViewHolder holder = null;
        //Obtiene el inflador del diseño de la pantalla
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Si no hay vista reutilizable
        if (convertView == null) {
            //se obtiene la referente al convert view
            convertView = mInflater.inflate(R.layout.item_periodcont, null);

            //Instancia de un nuevo ViewHolder
            holder = new ViewHolder();

            //Se busca el campo de descripción.
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            //Se busca el campo URL donde se colocan las fechas del periodo.
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);

            holder.btn_Editar = (Button) convertView.findViewById(R.id.btnEditar);

            holder.chk_Sel = (CheckBox) convertView.findViewById(R.id.cbSel);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        //Se setea el texto en el campo descripción.
        holder.txt_descripcion.setText(rowItem.getAnoPer() + " - " + rowItem.getMesPer()  + " | " + rowItem.getDesPer());
        //Se despliegan las fechas de inicio y fin en el URL.
        holder.txt_url.setText("F.Ini : " + rowItem.getFecIni() +  " - F.Fin : " +  rowItem.getFecFin());

        // A fresh listener is set on every bind so the button always hands over the period shown
        // in this row now, not one from a recycled row.
        holder.btn_Editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callBackObject.click(rowItem);

            }
        });

        // The button is only made visible here, never hidden, so its hidden state for non-admins
        // depends on the layout default.
        if(UsuarioDAO.getInstance(context).isAdmin(context)){
            holder.btn_Editar.setVisibility(View.VISIBLE);
        }

        // The selection checkbox is always hidden in this list.
        holder.chk_Sel.setVisibility(View.GONE);
        //Retorna la vista de objeto.
        return convertView;
    }

    @Override
    public int getCount() {
        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The id is the first index of an equal item, so two equal periods share an id.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    /***
     * Creación de la clase del Holder contenedora de las vistas que tendrá cada una de las filas
     */
    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        Button btn_Editar;
        CheckBox chk_Sel;
    }
}
