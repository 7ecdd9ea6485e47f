/*
 * Renders MovDetSel lines with the same row layout as the plain item list, but decides whether a
 * row is grouped by looking it up in a separate DocAneDis list rather than reading the item's own
 * flag. Each bound row scans the DocAneDis list for an entry whose getNumIte equals the row's
 * formatted item number, ignoring case. A hit checks the row and appends that entry's getCodAne
 * and getNomAne; a miss appends "-- SIN GRUPO --". Taps pass the row's MovDetSel to the
 * CallBackObject.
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
import com.dravoza.sidigeerp.bean.DocAneDis;
import com.dravoza.sidigeerp.bean.MovDetSel;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.List;

public class MovDetItemDocAneDisAdapter extends BaseAdapter  {
    private Context context;
    private List<MovDetSel> rowItems;
    /**
     * Held by reference and scanned on every getView, so entries the caller adds or removes show
     * up on the next redraw.
     */
    private List<DocAneDis> lstDocAneDis;
    private CallBackObject callBackObject;

    public MovDetItemDocAneDisAdapter(Context context, List<MovDetSel> items, List<DocAneDis> oDocAneDis, CallBackObject ocallBackObject) {
        this.context = context;
        this.rowItems = items;
        this.lstDocAneDis = oDocAneDis;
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
        final MovDetSel oItem = (MovDetSel) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.pdv_movdet_item, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            holder.indexWeb = (TextView) convertView.findViewById(R.id.indexWeb);
            holder.campo = (TextView) convertView.findViewById(R.id.campo);
            holder.image_checkbox_editar = (ImageView) convertView.findViewById(R.id.image_checkbox_editar);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Default subtitle, kept when no DocAneDis entry matches this row.
        String subTitulo = "\n"+"-- SIN GRUPO --";

        // An item is shown as selected when it already has a group assigned
        holder.image_checkbox_editar.setImageResource(R.drawable.unchecked_checkbox_icon);
        // Defaults are set before the search so that a recycled row which showed a grouped item
        // falls back to unchecked when this item has no match.
        holder.layout.setBackgroundResource(R.drawable.bg_rounded_input);
        // Linear scan per bound row, costing one comparison per DocAneDis entry; the break keeps
        // the first matching entry if several share a number.
        for (DocAneDis oDocAneDis : lstDocAneDis) {
            // Compares against the string from getFormatNumIte, so both values must be written the
            // same way apart from letter case for a row to count as grouped.
            if(oDocAneDis.getNumIte().equalsIgnoreCase(oItem.getFormatNumIte())){
                holder.image_checkbox_editar.setImageResource(R.drawable.checkbox_icon);
                subTitulo = "\n" + oDocAneDis.getCodAne()
                        + " - " + oDocAneDis.getNomAne();
                holder.layout.setBackgroundResource(R.drawable.bg_rounded_input_in);
                break;
            }
        }

        holder.indexWeb.setText("" + oItem.getFormatNumIte());
        // Same two lines as the plain item row, followed by the group line, for example "Cant. 2 -
        // Precio: 5.0" and then the code and name of the matched entry.
        holder.campo.setText(oItem.getDesArt()
                + "\n" + "Cant. " + oItem.getCanTot()
                + " - " + "Precio: " + oItem.getPreVtaInc()
                + subTitulo);

        oItem.isSel();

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
