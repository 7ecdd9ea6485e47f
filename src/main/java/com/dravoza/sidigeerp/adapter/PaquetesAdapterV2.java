/*
 * Lists RowPaquete items in lista_paquetesv2 rows with a description, three extra texts and a
 * checkbox, rendering every text as HTML. A ViewHolder stored in the view tag avoids repeated
 * findViewById calls on recycled rows. Unlike PaqueteAdapter, the checked state is kept on each
 * RowPaquete through setChbokx and getChbokx, so the list items themselves carry the selection.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.RowPaquete;

import java.util.List;

public class PaquetesAdapterV2 extends BaseAdapter {
    Context context;
    /**
     * Held by reference, so selections written by the checkbox land in the caller's own objects.
     */
    List<RowPaquete> rowItems;

    public PaquetesAdapterV2(Context context, List<RowPaquete> items) {
        this.context = context;
        this.rowItems = items;

    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        CheckBox ckbox;
        TextView   txt_descripcion,txt_a,txt_b,txt_c;

    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so duplicate items share the earlier index as
        // their id.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        RowPaquete rowItem = (RowPaquete) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflating with a null parent means the row root's XML layout params are not resolved
            // against the list.
            convertView = mInflater.inflate(R.layout.lista_paquetesv2, null);
            holder = new ViewHolder();
            holder.layout =  (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.ckbox = (CheckBox) convertView.findViewById(R.id.icon);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_a = (TextView) convertView.findViewById(R.id.a);
            holder.txt_b = (TextView) convertView.findViewById(R.id.b);
            holder.txt_c = (TextView) convertView.findViewById(R.id.c);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
            int numero = position + 1;
            String mostrar = "" + numero;
            if (numero < 10) mostrar = "0" + mostrar;
        // Each text goes through Html.fromHtml, so markup inside the strings formats the row
        // instead of being shown literally.
        holder.txt_descripcion.setText(Html.fromHtml(rowItem.getPaquete()));
        holder.txt_a.setText(Html.fromHtml(rowItem.getA()));
        holder.txt_b.setText(Html.fromHtml(rowItem.getB()));
        holder.txt_c.setText(Html.fromHtml(rowItem.getC()));

         String est= "";
         est.length();


        final ViewHolder finalHolder = holder;
        // The listener is replaced on each bind, so a recycled checkbox always updates the item at
        // its current position.
        holder.ckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  if (finalHolder.ckbox.isChecked())
                      ((RowPaquete) getItem(position)).setChbokx(true);
                  else
                      ((RowPaquete) getItem(position)).setChbokx(false);
            }
        });

        // Restores the box from the item after the listener is attached; setChecked does not
        // trigger OnClickListener, so nothing is written back. Any exception leaves it unchecked.
        try {
            if (((RowPaquete) getItem(position)).getChbokx())
                holder.ckbox.setChecked(true);
            else
                holder.ckbox.setChecked(false);
        }catch (Exception e){ holder.ckbox.setChecked(false); }

        return convertView;
    }

}
