/*
 * Renders MovDetSel lines as tappable rows showing a formatted item number, the getDesArt text,
 * quantity and price, styled as checked or unchecked from each item's isSel flag. The list is used
 * as given, with no filtering. A tap forwards the item to the CallBackObject, and a row's look
 * changes only when the adapter redraws after isSel changes.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovDetSel;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.List;

public class MovDetItemAdapter extends BaseAdapter {
    private Context context;
    private List<MovDetSel> rowItems;
    private CallBackObject callBackObject;

    public MovDetItemAdapter(Context context, List<MovDetSel> items, CallBackObject ocallBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = ocallBackObject;
    }

    @Override
    public int getCount() {
        return rowItems != null? rowItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        MovDetSel oItem = (MovDetSel) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflated once per new row; the holder keeps the four child views for later binds of
            // recycled rows.
            convertView = mInflater.inflate(R.layout.pdv_movdet_item, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            holder.indexWeb = (TextView) convertView.findViewById(R.id.indexWeb);
            holder.campo = (TextView) convertView.findViewById(R.id.campo);
            holder.image_checkbox_editar = (ImageView) convertView.findViewById(R.id.image_checkbox_editar);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Concatenating with an empty string turns the formatted number into text whatever type it
        // comes back as.
        holder.indexWeb.setText("" + oItem.getFormatNumIte());
        // Two lines: the getDesArt text, then a line such as "Cant. 3 - Precio: 12.5" built from
        // getCanTot and getPreVtaInc.
        holder.campo.setText(oItem.getDesArt()
                + "\n" + "Cant. " + oItem.getCanTot()
                + " - " + "Precio: " + oItem.getPreVtaInc());

        // Both branches set the background and the icon, so a recycled row cannot keep the
        // previous item's selected styling.
        if (oItem.isSel()) {
            holder.layout.setBackgroundResource(R.drawable.bg_rounded_input_in);
            holder.image_checkbox_editar.setImageResource(R.drawable.checkbox_icon);
        } else {
            holder.layout.setBackgroundResource(R.drawable.bg_rounded_input);
            holder.image_checkbox_editar.setImageResource(R.drawable.unchecked_checkbox_icon);
        }

        // Reassigned on each bind so the captured oItem is always the item currently at this
        // position.
        holder.layout.setOnClickListener(v -> {
            callBackObject.click(oItem);
        });
        return convertView;
    }


    private class ViewHolder {
        private TextView indexWeb;
        private TextView campo;
        private ImageView image_checkbox_editar;
        private RelativeLayout layout;
    }
}
