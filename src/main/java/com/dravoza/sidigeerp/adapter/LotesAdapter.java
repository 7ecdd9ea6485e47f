/*
 * Adapts a list of LotPaq for a ListView with text filtering and selection highlighting: getView
 * fills each recycled lista_servidores row from itemsFiltered, colours it from isSel and binds a
 * click to the CallBackObject with that lot. The Filter searches rowItems and publishes its
 * matches into itemsFiltered, after which the list redraws.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.LotPaq;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lots ("IdLote - NumLotRef" over their dates), selected ones highlighted, filtered by the typed
 * text. A tap on a row hands its LotPaq to the callback, which toggles the selection.
 */
public class LotesAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * The full set of lots, only read here; filtering never removes from it.
     */
    private List<LotPaq> rowItems;
    /**
     * What the ListView shows: the same list as rowItems until the first filter publishes, then
     * the last set of matches.
     */
    private List<LotPaq> itemsFiltered;
    private CallBackObject callBackObject;

    public LotesAdapter(Context context, List<LotPaq> items, CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.itemsFiltered = items;
        this.callBackObject = callBackObject;
    }

    /**
     * Case-insensitive match of the text in the lot id or its reference number, always over the
     * full list; empty text shows every lot.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<LotPaq> found = new ArrayList<>();
                // Null search text becomes an empty search; it is lowered once here, so each field
                // only needs lowering before contains.
                String search = constraint == null ? "" : constraint.toString().toLowerCase();
                for (LotPaq item : rowItems) {
                    // Only the id and reference are searched, not the dates: "25" keeps a lot with
                    // IdLote "L250" or NumLotRef "R-25", but not one whose FecLot alone contains
                    // 25.
                    if (BOUtil.null2blank(item.getIdLote()).toLowerCase().contains(search)
                            || BOUtil.null2blank(item.getNumLotRef()).toLowerCase().contains(search)) {
                        found.add(item);
                    }
                }
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread after the background filtering, so the list swap and
                // redraw happen where the ListView expects them.
                itemsFiltered = (List<LotPaq>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    private class ViewHolder {
        RelativeLayout layout;
        TextView txt_descripcion;
        TextView txt_url;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final LotPaq rowItem = (LotPaq) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_servidores, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.txt_descripcion.setText(BOUtil.null2blank(rowItem.getIdLote()) + " - " + BOUtil.null2blank(rowItem.getNumLotRef()));
        // Two spaces separate the dates, giving "Fec.Lote : A  Fec.Ven : B" for FecLot A and
        // FecVen B.
        holder.txt_url.setText("Fec.Lote : " + BOUtil.null2blank(rowItem.getFecLot()) + "  Fec.Ven : " + BOUtil.null2blank(rowItem.getFecVen()));
        // Set in both states, so a recycled row loses the yellow when its new lot is not selected.
        holder.layout.setBackgroundColor(Color.parseColor(rowItem.isSel() ? "#FAF599" : "#FFFFFF"));
        // Rebound on each call; the callback receives the LotPaq object itself, so changes it
        // makes to isSel show in this list on the next redraw.
        convertView.setOnClickListener(v -> callBackObject.click(rowItem));
        return convertView;
    }

    @Override
    public int getCount() {
        return itemsFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
