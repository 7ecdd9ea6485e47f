/*
 * Shows a filterable list of Maetabdet entries, each with its code, three descriptions, two status
 * icons and an edit button. The Filter scans rowItems and publishResults replaces
 * itemsModelListFiltered, which getCount, getItem and getView read. Tapping a row's edit button
 * passes that row's Maetabdet to the CallBackObject, so the caller decides what editing does.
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

public class BotonesAdapter  extends BaseAdapter implements Filterable {

    private Context context;
    private List<Maetabdet> rowItems;
    /**
     * The constructor replaces this with items; getCount treats null as zero rows.
     */
    private List<Maetabdet> itemsModelListFiltered = new ArrayList<>();
    private CallBackObject callBackObject;
    public BotonesAdapter(Context context
            , List<Maetabdet> items
            , CallBackObject callBackObject
    ) {
        this.context =  context;
        this.rowItems = items;
        this.callBackObject =callBackObject;
        // Shares the caller's list until a filter result is published.
        this.itemsModelListFiltered = items;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // An empty or null constraint republishes the full rowItems list itself, not a
                // copy.
                if (constraint != null && constraint.length() != 0) {

                    List<Maetabdet> resultsModel = new ArrayList<>();
                    // Lowercased once, so for example a constraint "W" matches an entry whose
                    // option field is "w".
                    String searchStr = constraint.toString().toLowerCase();
                    for (Maetabdet itemsModel : rowItems) {
                        // Case-insensitive substring match over code, descriptions and option
                        // field; null descriptions and option field count as blank.
                        if (itemsModel.getCodIte().toLowerCase().contains(searchStr.toLowerCase()) ||
                                BOUtil.null2blank(itemsModel.getDesIte()).toLowerCase().contains(searchStr.toLowerCase())   ||
                                BOUtil.null2blank(itemsModel.getDesAux()).toLowerCase().contains(searchStr.toLowerCase())  ||
                                BOUtil.null2blank(itemsModel.getDesAux1()).toLowerCase().contains(searchStr.toLowerCase())  ||
                                BOUtil.null2blank(itemsModel.getFilOpc01()).toLowerCase().contains(searchStr.toLowerCase())
                        ) {
                            resultsModel.add(itemsModel);
                        }
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }

                }
                else {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                itemsModelListFiltered = (List<Maetabdet>) results.values;
                BotonesAdapter.this.notifyDataSetChanged();
            }
        };
        return filter;
    }

    /*private view holder class*/
    private class ViewHolder {
        private RelativeLayout layout;
        private ImageView imageView;
        private ImageView image_checkbox_activo;
        private ImageView image_checkbox_filopc01;
        private TextView codIte;
        private TextView desIte;
        private TextView desAux;
        private TextView desAux1;
        private Button btnEditar;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position indexes the filtered list.
        Maetabdet rowItem = (Maetabdet) getItem(position);


        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // Views are looked up once per inflated row and stored in its tag; recycled rows reuse
        // that holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_botones, null);
            holder = new ViewHolder();
            holder.layout                       =(RelativeLayout) convertView.findViewById(R.id.layout);
            holder.image_checkbox_activo        = (ImageView) convertView.findViewById(R.id.image_checkbox_activo);
            holder.image_checkbox_filopc01      = (ImageView) convertView.findViewById(R.id.image_checkbox_filopc01);
            holder.codIte                       = (TextView) convertView.findViewById(R.id.codIte);
            holder.desIte                       = (TextView) convertView.findViewById(R.id.desIte);
            holder.desAux                       = (TextView) convertView.findViewById(R.id.desAux);
            holder.desAux1                      = (TextView) convertView.findViewById(R.id.desAux1);
            holder.imageView                    = (ImageView) convertView.findViewById(R.id.icon);
            holder.btnEditar                    = convertView.findViewById(R.id.btnEditar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Obtenemos las referencias a las views a modificar y las actualizamos

        holder.codIte.setText(rowItem.getCodIte());

        // Every text is set on every bind so a recycled row keeps nothing from its earlier item.
        holder.desIte.setText(BOUtil.null2blank(rowItem.getDesIte()));
        holder.desAux.setText(BOUtil.null2blank(rowItem.getDesAux()));
        holder.desAux1.setText(BOUtil.null2blank(rowItem.getDesAux1()));

        // The active flag goes through string2Boolean; true shows the checked icon, anything else
        // the unchecked one.
        if(BOUtil.string2Boolean(rowItem.getActivo())) {
            holder.image_checkbox_activo.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_activo.setImageResource(R.drawable.unchecked_checkbox_icon);
        }
        // An option field equal to W in any case shows the checked icon; any other value shows the
        // unchecked one.
        if(BOUtil.null2blank(rowItem.getFilOpc01()).equalsIgnoreCase("W")) {
            holder.image_checkbox_filopc01.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_filopc01.setImageResource(R.drawable.unchecked_checkbox_icon);
        }


        // Both icons are made visible on every bind, whatever state the recycled view was in.
        holder.image_checkbox_activo     .setVisibility(View.VISIBLE);
        holder.image_checkbox_filopc01   .setVisibility(View.VISIBLE);

        // The listener is replaced on each bind so it captures this position's item, not the one
        // the view was first built for.
        holder.btnEditar.setOnClickListener((View view)->{
            callBackObject.click(rowItem);
        });
        return convertView;
    }

    @Override
    public int getCount() {

        if (itemsModelListFiltered != null) {
            return itemsModelListFiltered.size();
        }
        return 0;
    }
    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }
    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, so among equal entries this gives the first one's
        // position.
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
