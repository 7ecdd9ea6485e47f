/*
 * Lists TipAlm records as rows with a fixed product icon, a "Cod: " line holding the record's code
 * and a second line with its name. It keeps the caller's list reference, so count and items follow
 * that list as it stands.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class TipAlmAdapter extends BaseAdapter {
    Context context;
    List<TipAlm> rowItems = new ArrayList<>();
    private CallBackObject callBackObject;
    public TipAlmAdapter(Context context, List<TipAlm> items,CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView txt_descri;
        TextView txt_descri_02;
        ImageView imageView;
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
        // Returns the index of the first element equal to the item, so two equal records share the
        // lower position as their id.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        TipAlm rowItem = (TipAlm) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated only when no recycled view is given; the holder stored as the tag
        // spares the text view lookups on reuse, while the icon is still looked up on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_subalm, null);
            holder = new ViewHolder();
            holder.txt_descri = (TextView) convertView.findViewById(R.id.descri);
            holder.txt_descri_02 = (TextView) convertView.findViewById(R.id.descri_02);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
        holder.imageView.setImageResource(R.drawable.new_icon_product);
        holder.txt_descri.setText("Cod: " +rowItem.getxTipAlm());
        holder.txt_descri_02.setText(rowItem.getNomTipAlm());

        return convertView;
    }


}
