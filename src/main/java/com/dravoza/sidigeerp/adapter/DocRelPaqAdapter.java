/*
 * Shows one package movement per row, reusing a cached ViewHolder for the views of the history row
 * layout. Each bind derives a SI/NO label and the check box state from the pre-selection string.
 * It also writes the document and quantity summaries and hides the two spare text views. The check
 * box only displays that state, since no listener is attached to it.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovPaq;

import java.util.List;

public class DocRelPaqAdapter extends BaseAdapter
{
    Context context;
    List<MovPaq> rowItems;

    public DocRelPaqAdapter(Context context, List<MovPaq> items) {
        this.context = context;
        this.rowItems = items;
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        CheckBox icon;
        TextView txt_contador;
        TextView txt_descripcion;
        TextView txt_a;
        TextView txt_b;
        TextView txt_c;
        TextView txt_d;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MovPaq rowItem = (MovPaq) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.lista_paquetes_historico, null);
            holder = new ViewHolder();

            holder.layout     = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.icon     = (CheckBox) convertView.findViewById(R.id.icon);
            holder.txt_contador = (TextView) convertView.findViewById(R.id.contador);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_a = (TextView) convertView.findViewById(R.id.a);
            holder.txt_b = (TextView) convertView.findViewById(R.id.b);
            holder.txt_c = (TextView) convertView.findViewById(R.id.c);
            holder.txt_d = (TextView) convertView.findViewById(R.id.d);

            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        String mostrar = "NO";

        // getPreSelPaq must not be null. Any casing of "TRUE", for example "true", ticks the box
        // and shows SI, while any other text clears it and shows NO. Both branches set the box, so
        // a recycled row never keeps an old tick.
        if (rowItem.getPreSelPaq().equalsIgnoreCase("TRUE")) {

            mostrar = "SI";
            holder.icon.setChecked(true);

        }else {
            holder.icon.setChecked(false);
        }

        holder.txt_contador.setText(mostrar);
        holder.txt_descripcion.setText(rowItem.getIdPaq());
        // %02d pads the item number to two digits, so 7 becomes "07" while 123 stays "123".
        holder.txt_a.setText("CodDoc : " + rowItem.getCodDoc()+ " / NumDoc " + rowItem.getNumDoc() + " / NumIte: " + String.format("%02d", rowItem.getNumIte()));
        holder.txt_b.setText("Und.: " + rowItem.getxTipUni() +" / Cant.: " + rowItem.getCanTot());
        // These views are hidden on every bind, so the row looks the same whether it was just
        // inflated or recycled.
        holder.txt_c.setVisibility(View.GONE);
        holder.txt_d.setVisibility(View.GONE);
        return convertView;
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
        // indexOf returns the first index of an equal item, so duplicate entries report the same
        // id.
        return rowItems.indexOf(getItem(position));
    }

}
