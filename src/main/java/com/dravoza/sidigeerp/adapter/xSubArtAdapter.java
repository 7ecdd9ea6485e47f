/*
 * Lists xSubArt items in rows inflated from item_subalm. Each row shows a fixed product icon, the
 * item's xSubArt value prefixed with "Cod: " and its getNomSubArt name. Rows reuse cached
 * TextViews through a ViewHolder stored in the view's tag.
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
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class xSubArtAdapter extends BaseAdapter {
    Context context;
    List<xSubArt> rowItems = new ArrayList<>();
    private CallBackObject callBackObject;

    public xSubArtAdapter(Context context, List<xSubArt> items,CallBackObject callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView imageView;
        TextView txt_descri;
        TextView txt_descri_02;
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
        // Returns the index of the first equal element. The id equals the position unless an equal
        // item appears earlier in the list.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final xSubArt rowItem = (xSubArt) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // Only a new row is inflated and has its two TextViews looked up; recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_subalm, null);
            holder = new ViewHolder();

            holder.txt_descri = (TextView) convertView.findViewById(R.id.descri);
            holder.txt_descri_02 = (TextView) convertView.findViewById(R.id.descri_02);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The icon is looked up on every bind, since it is not cached when the row is created, and
        // it is always set to the same drawable.
        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
        holder.imageView.setImageResource(R.drawable.new_icon_product);

        // String concatenation formats the code, so a value of 12 shows as "Cod: 12".
        holder.txt_descri.setText("Cod: "+rowItem.getxSubArt());
        holder.txt_descri_02.setText(rowItem.getNomSubArt());

        return convertView;
    }


}
