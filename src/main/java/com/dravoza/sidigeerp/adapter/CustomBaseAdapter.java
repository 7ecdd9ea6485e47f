/*
 * Shows a list of RowItem entries, each with a description, a URL, an icon and a row background,
 * and lets the list be narrowed by a text search. The constructor makes rowItems and
 * itemsModelListFiltered the same list. Afterwards the filter always searches rowItems and
 * publishes its result into itemsModelListFiltered. getCount, getItem, getItemId and getView read
 * only itemsModelListFiltered, so the rows always follow the last published filter result.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.RowItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomBaseAdapter extends BaseAdapter implements Filterable {
    Context context;
    List<RowItem> rowItems;
    /**
     * Starts as the caller's list, so until a filter publishes, the adapter shows every item and
     * sees any change the caller makes to that list.
     */
    private List<RowItem> itemsModelListFiltered = new ArrayList<>();

    public CustomBaseAdapter(Context context, List<RowItem> items) {
        this.context = context;
        this.rowItems = items;
        this.itemsModelListFiltered=items;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query publishes rowItems itself. Each query searches rowItems,
                // not the previous result, so shortening the search text widens the list again.
                if ((constraint == null) || (constraint.length() == 0)) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<RowItem> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    RowItem itemsModel;
                    // The count is set in the loop's update clause after each item. With an empty
                    // rowItems neither count nor values is assigned, so the published list is null
                    // and getCount falls back to 0.
                    for(Iterator N = rowItems.iterator(); N.hasNext(); filterResults.count = resultsModel.size()) {
                        itemsModel = (RowItem)N.next();
                        // Case-insensitive substring match on URL or description. For example, the
                        // query "LIM" keeps an item described "Sede Lima", because "sede lima"
                        // contains "lim".
                        if (itemsModel.getUrl().toLowerCase().contains(searchStr.toLowerCase()) ||
                                itemsModel.getDescripcion().toLowerCase().contains(searchStr.toLowerCase()) )
                            resultsModel.add(itemsModel);

                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs after performFiltering. notifyDataSetChanged makes the list view ask
                // getCount and getView again against the new list.
                itemsModelListFiltered = (List<RowItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        ImageView imageView;
        RelativeLayout layout;
        Drawable defaultBackground;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem rowItem = (RowItem) getItem(position);


        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a row only when there is no view to recycle. The holder saves the findViewById
        // lookups for later reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_servidores, null);

            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
            // Captured once, when the row is inflated. A recycled view that was painted grey for a
            // flkBASE "1" item can then get its original background back.
            holder.defaultBackground = holder.layout.getBackground();
        } else
            holder = (ViewHolder) convertView.getTag();

        // Both branches set the background on every call, so a recycled row never keeps the colour
        // of the item it showed before.
        if ( rowItem.getFlkBASE().equals("1") )  {
            holder.layout.setBackgroundColor(Color.parseColor("#f7f7f7"));
        } else {
            holder.layout.setBackgroundDrawable(holder.defaultBackground);
        }


        holder.txt_descripcion.setText(rowItem.getDescripcion());
        holder.txt_url.setText(rowItem.getUrl());


        // The image is decoded from the item's base64 text on every bind. If BitmapFactory returns
        // null because the bytes are not a decodable image, the item's drawable resource is shown
        // instead.
        if ( rowItem.getArcBase64() != null ) {

            byte[] decodedString = Base64.decode(rowItem.getArcBase64(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);


            if ( decodedByte != null ) {
                holder.imageView.setImageBitmap(decodedByte);
            }  else {
                holder.imageView.setImageResource(rowItem.getImageId());
            }

        } else {
            holder.imageView.setImageResource(rowItem.getImageId());
        }

        return convertView;
    }

    @Override
    public int getCount() {
        if (itemsModelListFiltered != null)
            return itemsModelListFiltered.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index in the filtered list whose element equals this item, so equal
        // items share an id.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

}
