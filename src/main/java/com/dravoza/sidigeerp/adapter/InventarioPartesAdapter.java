/*
 * Adapts a list of BeanInventarioPartes rows, each showing a bold title above a container of
 * options. getView inflates or reuses the row layout, sets the title and empties the
 * FlexboxLayout. Then, for each detail entry, it stacks the entry's value label above the CheckBox
 * that the entry holds. Because the CheckBox objects live in the beans and not in the rows, their
 * checked state survives scrolling and row recycling and can be read back from the beans.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanInventarioPartes;

import java.util.ArrayList;
import java.util.List;

public class InventarioPartesAdapter extends BaseAdapter {

    Context context;
    /**
     * The empty ArrayList here is replaced by the constructor's list before any method can read
     * it.
     */
    List<BeanInventarioPartes> rowItems = new ArrayList<BeanInventarioPartes>();


    public InventarioPartesAdapter(Context context, List<BeanInventarioPartes> items) {
        this.context = context;
        this.rowItems = items;

    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;

        TextView txt_descripcion;

        FlexboxLayout lstOpciones;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final BeanInventarioPartes rowItem = (BeanInventarioPartes) getItem(position);
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_row_inventario, null);
            holder = new ViewHolder();

        } else
            holder = (ViewHolder) convertView.getTag();

        holder.layout = convertView.findViewById(R.id.layout);

        holder.txt_descripcion = convertView.findViewById(R.id.descripcion);

        holder.lstOpciones = convertView.findViewById(R.id.lstOpciones);

        holder.txt_descripcion.setText(rowItem.getTitulo());
        holder.txt_descripcion.setTypeface(Typeface.DEFAULT_BOLD);

        // Removing the old option columns first keeps options from the row's previous item from
        // piling up in a recycled row.
        holder.lstOpciones.removeAllViews();


        for (int z = 0; z < rowItem.getLstDet().size(); z++) {
            CheckBox ckbox = rowItem.getLstDet().get(z).getCkbox();
            ckbox.setGravity(Gravity.CENTER_HORIZONTAL);
            // 30 sp in pixels for each checkbox; with a scaled density of 3.0 this is 90 px.
            int btnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, context.getResources().getDisplayMetrics());
            ckbox.setWidth(btnWidth);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

            linearLayout.setPadding(8, 0, 8, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);

            linearLayout.setLayoutParams(params);

            TextView tvt = new TextView(context);
            tvt.setText(rowItem.getLstDet().get(z).getValor());
            tvt.setGravity(Gravity.CENTER_HORIZONTAL);
            tvt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);


            if (tvt.getParent() != null)
                ((ViewGroup) tvt.getParent()).removeView(tvt);

            // The CheckBox is owned by the detail entry and may still be attached to a column
            // built on an earlier call; adding it while it has a parent would throw
            // IllegalStateException.
            if (ckbox.getParent() != null)
                ((ViewGroup) ckbox.getParent()).removeView(ckbox);

            linearLayout.addView(tvt, params);


            linearLayout.addView(ckbox, params);

            holder.lstOpciones.addView(linearLayout);
        }


        // For new rows this stores the holder that the next recycling reads back; for recycled
        // rows it re-stores the same holder.
        convertView.setTag(holder);

        return convertView;
    }

    public int getCount() {
        return rowItems.size();
    }

    public Object getItem(int position) {
        return rowItems.get(position);
    }

    public long getItemId(int position) {
        // Found by equality search, so when the list holds equal items this is the first match's
        // index.
        return rowItems.indexOf(getItem(position));
    }


}
