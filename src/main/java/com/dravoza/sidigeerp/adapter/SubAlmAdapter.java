/*
 * Lists SubAlm warehouses, showing each one's code after "Cod: " and its name on a second line,
 * with a fixed product icon. Rows are recycled through convertView with a ViewHolder kept in the
 * view's tag. The CallBackObject passed in is kept on the adapter.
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
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class SubAlmAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor replaces this with the caller's list object, which the adapter then shares
     * with the caller.
     */
    List<SubAlm> rowItems = new ArrayList<>();
    private CallBackObject callBackObject;

    @Override
    public int getCount() {
        return rowItems.size();
    }

    public SubAlmAdapter(Context context, List<SubAlm> items, CallBackObject callBackObject) {
        this.context = context;
        rowItems = items;
        this.callBackObject = callBackObject;
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equals position unless an equal item sits earlier in the list, in which case the first
        // match is returned.
        return rowItems.indexOf(getItem(position));
    }

    private class ViewHolder {
        ImageView imageView;
        TextView txt_descri;
        TextView txt_descri_02;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        SubAlm rowItem = (SubAlm) getItem(position);
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only new rows are inflated and have their text views looked up; reused rows get the
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_subalm, null);
            holder = new ViewHolder();

            holder.txt_descri = (TextView) convertView.findViewById(R.id.descri);
            holder.txt_descri_02 = (TextView) convertView.findViewById(R.id.descri_02);


            convertView.setTag(holder);

        } else
            holder = (ViewHolder) convertView.getTag();

        // The icon view is looked up on every bind, reused rows included, and set to the same
        // image each time.
        holder.imageView = (ImageView) convertView.findViewById(R.id.icon);

        holder.imageView.setImageResource(R.drawable.new_icon_product);

        // Example: code "A01" shows as "Cod: A01".
        holder.txt_descri.setText("Cod: " + rowItem.getCodSubAlm() );
        holder.txt_descri_02.setText(rowItem.getNomSubAlm());

        return convertView;
    }

}
