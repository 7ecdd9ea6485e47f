/*
 * Lists RowPaquete items in lista_paquetes rows with a two-digit counter, a description, three
 * extra texts and a checkbox, caching lookups in a ViewHolder stored as the view tag. Besides its
 * own list, getView reads the static TabDocListActivity.listaPaquetesAux at the same position. In
 * that map, TipEve picks the description color and CHECK holds the checkbox state as SI or NO.
 * Tapping the checkbox writes back into that map, so the checked state lives outside the rows and
 * survives recycling. Both lists must therefore stay aligned by position.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.RowPaquete;
import com.dravoza.sidigeerp.gui.TabDocListActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class PaqueteAdapter extends BaseAdapter {
    Context context;
    /**
     * The backing list is held by reference and is not copied, so the caller's changes show up on
     * the next refresh.
     */
    List<RowPaquete> rowItems;

    public PaqueteAdapter(Context context, List<RowPaquete> items) {
        this.context = context;
        this.rowItems = items;

    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        CheckBox ckbox;
        TextView   txt_contador,txt_descripcion,txt_a,txt_b,txt_c;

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
        // indexOf returns the first equal element, so duplicate items get the earlier position as
        // their id rather than their own.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        RowPaquete rowItem = (RowPaquete) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_paquetes, null);
            // A holder is built only for a freshly inflated row; recycled rows take theirs from
            // the tag.
            holder = new ViewHolder();
            holder.layout =  (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.ckbox = (CheckBox) convertView.findViewById(R.id.icon);
            holder.txt_contador        = (TextView) convertView.findViewById(R.id.contador);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_a = (TextView) convertView.findViewById(R.id.a);
            holder.txt_b = (TextView) convertView.findViewById(R.id.b);
            holder.txt_c = (TextView) convertView.findViewById(R.id.c);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
            int numero = position + 1;
            String mostrar = "" + numero;
            // Pads to two digits: position 4 shows 05, position 9 shows 10, and from position 99
            // on the counter has three digits.
            if (numero < 10) mostrar = "0" + mostrar;
        holder.txt_contador.setText(mostrar);
        holder.txt_descripcion.setText(rowItem.getPaquete());
        holder.txt_a.setText(rowItem.getA());
        holder.txt_b.setText(rowItem.getB());
        holder.txt_c.setText(rowItem.getC());

         // null2blank turns a missing TipEve into an empty string. Values longer than one
         // character use #1e4f8a and anything shorter uses #a10d25.
         String tipEve= BOUtil.null2blank(TabDocListActivity.listaPaquetesAux.get(position).get("TipEve"));
         if(tipEve.length()>1) {
             holder.txt_descripcion.setTextColor(Color.parseColor("#1e4f8a"));
         }
         else {
             String color="#a10d25";
             holder.txt_descripcion.setTextColor(Color.parseColor(color));
         }


        final ViewHolder finalHolder = holder;
        // The listener is replaced on every bind, so a recycled checkbox always writes to the
        // position it currently displays.
        holder.ckbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  if (finalHolder.ckbox.isChecked())
                        TabDocListActivity.listaPaquetesAux.get(position).put("CHECK","SI");
                  else
                        TabDocListActivity.listaPaquetesAux.get(position).put("CHECK","NO");
            }
        });

        // The state is restored after the listener is attached, and setChecked does not fire an
        // OnClickListener, so this does not write back. A missing CHECK key yields null, and the
        // caught exception leaves the box unchecked.
        try {
            if (TabDocListActivity.listaPaquetesAux.get(position).get("CHECK").equals("SI"))
                holder.ckbox.setChecked(true);
            else
                holder.ckbox.setChecked(false);
        }catch (Exception e){ holder.ckbox.setChecked(false); }

        return convertView;
    }

}
