/*
 * Lists GruPaqCab headers, each row showing IdGru, a "CodDoc-NumDoc" label, NumDoc, TipGru and an
 * active icon from FlkAct, and narrows them by a search text. rowItems holds the full list and
 * itemsModelListFiltered the shown one. getFilter matches case-insensitively against CodDoc,
 * NumDoc, IdGru and TipGru, and its publishResults swaps the shown list and refreshes. getCount,
 * getItem and getItemId read the shown list, and the edit button passes the row's GruPaqCab to the
 * CallBackObject.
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
import com.dravoza.sidigeerp.bean.GruPaqCab;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class GruPaqCabAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<GruPaqCab> rowItems;
    /**
     * The constructor replaces this empty list with the caller's list itself, so both fields start
     * as the same list.
     */
    private List<GruPaqCab> itemsModelListFiltered = new ArrayList<>();

    private CallBackObject callBackObject;

    public GruPaqCabAdapter(Context context, List<GruPaqCab> items, CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
        this.itemsModelListFiltered = items;
    }

    /*private view holder class*/
    private class ViewHolder {
        /**
         * The holder is kept in the row's tag so recycled rows skip the view lookups.
         */
        private RelativeLayout layout;
        private ImageView imageView;
        private TextView id;
        private TextView codIte;
        private TextView desIte;
        private TextView desAux;
        private TextView desAux1;
        private Button btnEditar;
        private ImageView image_checkbox_activo;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty search shows rowItems itself again.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;

                } else {
                    List<GruPaqCab> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    GruPaqCab itemsModel;
                    for (GruPaqCab x : rowItems) {
                        itemsModel = x;
                        // Each field is lower-cased and tested for the search as a substring, so
                        // "12" matches NumDoc "A0120". NumDoc and TipGru pass through
                        // BOUtil.null2blank first, while CodDoc and IdGru are used directly.
                        if (itemsModel.getCodDoc().toLowerCase().contains(searchStr.toLowerCase()) ||
                                BOUtil.null2blank(itemsModel.getNumDoc()).toLowerCase().contains(searchStr.toLowerCase()) ||
                                itemsModel.getIdGru().toLowerCase().contains(searchStr.toLowerCase()) ||
                                BOUtil.null2blank(itemsModel.getTipGru()).toLowerCase().contains(searchStr.toLowerCase())
                                ) {
                            resultsModel.add(itemsModel);
                        }
                        // If rowItems is empty the loop never runs, values stays null, and
                        // getCount then returns 0.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after background filtering; this is the only place the
                // shown list changes.
                itemsModelListFiltered = (List<GruPaqCab>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        GruPaqCab rowItem = (GruPaqCab) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A holder is created only for a newly inflated row; a recycled row takes it back from its
        // tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_grupoaqcab, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.image_checkbox_activo = (ImageView) convertView.findViewById(R.id.image_checkbox_activo);
            holder.desAux1 = (TextView) convertView.findViewById(R.id.desAux1);
            holder.id = (TextView) convertView.findViewById(R.id.id);

            holder.codIte = (TextView) convertView.findViewById(R.id.codIte);
            holder.desIte = (TextView) convertView.findViewById(R.id.desIte);
            holder.desAux = (TextView) convertView.findViewById(R.id.desAux);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.btnEditar = (Button) convertView.findViewById(R.id.btnEditar);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.id.setText(rowItem.getIdGru());
        // CodDoc is joined to NumDoc with a dash, so CodDoc "GR" and NumDoc "15" show "GR-15", and
        // a null NumDoc leaves the result of null2blank after the dash.
        holder.codIte.setText(rowItem.getCodDoc() + "-" + BOUtil.null2blank(rowItem.getNumDoc()));
        holder.desIte.setText(BOUtil.null2blank(rowItem.getNumDoc()));
        holder.desAux.setText(BOUtil.null2blank(rowItem.getTipGru()));
        // desAux and desAux1 both show TipGru.
        holder.desAux1.setText(BOUtil.null2blank(rowItem.getTipGru()));

        // The icon follows the FlkAct flag and is set on every bind so recycled rows don't keep an
        // old state.
        if(rowItem.isFlkAct()){
            holder.image_checkbox_activo.setImageResource(R.drawable.checkbox_icon);
        }else{
            holder.image_checkbox_activo.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        holder.image_checkbox_activo.setVisibility(View.VISIBLE);

        // The listener is set again on each bind so a recycled row reports its current item.
        holder.btnEditar.setOnClickListener(v -> {
            callBackObject.click(rowItem);
        });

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
        // indexOf gives the first equal element's index, so distinct items get their position as
        // ID.
        return itemsModelListFiltered.indexOf(getItem(position));
    }
}
