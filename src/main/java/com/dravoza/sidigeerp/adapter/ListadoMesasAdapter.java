/*
 * Lists Mesa tables with their description, chair count and state, plus a checkbox shown only for
 * tables marked selected. Rows are recycled through a ViewHolder filled once per inflation, and
 * tapping a row reports its table to the ClickEvent callback.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Mesa;

import java.util.ArrayList;
import java.util.List;

public class ListadoMesasAdapter extends BaseAdapter {

    Context context;
    /**
     * Overwritten by the constructor's list before any method reads it.
     */
    List<Mesa> rowItems = new ArrayList<Mesa>();
    private ClickEvent ClickEvent;

    public ListadoMesasAdapter(Context context, List<Mesa> items, ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = items;
        this.ClickEvent = ClickEvent;
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        TextView descripcion,url;
        CheckBox cbSel;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final Mesa rowItem = (Mesa) getItem(position);
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_row_mesa, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.url = (TextView) convertView.findViewById(R.id.url);
            holder.cbSel = convertView.findViewById(R.id.cbSel);


            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

            // Runs for new and recycled rows alike; 4 chairs with state X read "Cant. Sillas : 4 /
            // Estado : X".
            holder.descripcion.setText(rowItem.getDescripcion());
            holder.url.setText("Cant. Sillas : "+rowItem.getCantSillas()+" / Estado : "+rowItem.getEstado());

            // The checkbox is only shown or hidden, never checked here; GONE also frees its space.
            if (rowItem.isSel())
                holder.cbSel.setVisibility(View.VISIBLE);
            else
                holder.cbSel.setVisibility(View.GONE);

        // Replaced on every bind so a recycled row reports its current table; this adapter always
        // passes true as the flag.
        holder.layout.setOnClickListener(view -> ClickEvent.onClick(rowItem, true));

        return convertView;
    }

    public int getCount() {
        return rowItems.size();
    }

    public Object getItem(int position) {
        return rowItems.get(position);
    }

    public long getItemId(int position) {
        return rowItems.indexOf(getItem(position));
    }

    public interface ClickEvent {
        void onClick(Mesa mesa, boolean delete_flag);
    }
}
