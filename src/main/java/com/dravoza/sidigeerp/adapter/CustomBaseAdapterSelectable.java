/*
 * Shows RowItem entries as searchable rows. Each row has an optional two-digit item-number prefix,
 * a URL, an icon decoded from base64 when possible, and a check mark for selected positions.
 * Selection comes from a caller-owned list of positions that getView reads each time a row is
 * drawn, so the caller changes selection by editing that list and refreshing the adapter.
 * Searching works as in the other adapters: the filter always scans rowItems and publishes into
 * itemsModelListFiltered, which every read method uses.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

public class CustomBaseAdapterSelectable extends BaseAdapter implements Filterable {
    private Context context;
    private List<RowItem> rowItems;
    /**
     * Owned by the caller and read on each bind. Its values are compared with the adapter position
     * of the row being drawn.
     */
    private ArrayList<Integer> listofSelectedIndexes;
    private List<RowItem> itemsModelListFiltered = new ArrayList<>();

    public CustomBaseAdapterSelectable(Context context, List<RowItem> items,ArrayList<Integer> listofSelectedIndexes) {
        this.context = context;
        this.rowItems = items;
        // Both fields point to the same list until the first filter result is published.
        this.itemsModelListFiltered=items;
        this.listofSelectedIndexes = listofSelectedIndexes;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // An empty query publishes the full rowItems, which undoes any earlier search.
                if ((constraint == null) || (constraint.length() == 0)) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<RowItem> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    RowItem itemsModel;
                    // The count is refreshed after each item. An empty rowItems leaves values
                    // null, which getCount reports as zero rows.
                    for(Iterator N = rowItems.iterator(); N.hasNext(); filterResults.count = resultsModel.size()) {
                        itemsModel = (RowItem)N.next();
                        // Keeps items whose URL or description contains the query in any letter
                        // case.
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
        CheckBox isSelected;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem rowItem = (RowItem) getItem(position);


        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_data_os, null);

            holder = new ViewHolder();
            holder.isSelected = (CheckBox)convertView.findViewById(R.id.isSelected);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);

            // The description view is tagged with the position of the row it was first created
            // for. Recycled views keep that first tag.
            holder.txt_descripcion.setTag(position);
            // This grey is set only when the row is inflated, so a recycled view keeps whatever
            // background it already had.
            if ( rowItem.getFlkBASE().equals("1") )  {
                holder.layout.setBackgroundColor(Color.parseColor("#f7f7f7"));
            }
        } else
            holder = (ViewHolder) convertView.getTag();


        String prefix = "";
        // A detail number becomes a zero-padded two-digit prefix. For example, numIte 7 gives "07
        // - " before the description, and 123 gives "123 - ".
        if ( rowItem.getDet() != null ) {
            prefix = "" + String.format("%02d", rowItem.getDet().getNumIte()) +" - "  ;
        }
        holder.txt_descripcion.setText(prefix+rowItem.getDescripcion());
        holder.txt_url.setText(rowItem.getUrl());

        //Check Box Selected
        if (listofSelectedIndexes.contains(position)) {
            holder.isSelected.setVisibility(View.VISIBLE);
        } else {
            holder.isSelected.setVisibility(View.GONE);
        }


        // Falls back to the drawable resource when there is no base64 text, or when the decoded
        // bytes are not an image.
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
        // Gives the first index in the filtered list of an item equal to this one.
        return itemsModelListFiltered.indexOf(getItem(position));
    }


}
