/*
 * Lists articles with their description, a store/article code line and a sale price, and filters
 * them by description. performFiltering reads the full rowItems and publishResults replaces
 * itemsModelListFiltered, which getCount, getItem and getView read. With no constraint the full
 * list itself is shown again.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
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
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class ArticulosBaseAdapter extends BaseAdapter implements Filterable {

    Context context;
    List<Articulos> rowItems;
    private List<Articulos> itemsModelListFiltered;



    /**
     * Both fields start as the same list, so every article shows until a filter result is
     * published.
     */
    public ArticulosBaseAdapter(Context context, List<Articulos> items) {
        this.context = context;
        this.rowItems = items;

        this.itemsModelListFiltered = items;
    }

    @Override
    public Filter getFilter() {

        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                // Matching is a case-insensitive substring test on the description only, with both
                // sides trimmed; for example "  tor " matches "Tornillo".
                if (constraint != null && constraint.length() != 0) {



                    List<Articulos> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();
                    for (Articulos itemsModel : rowItems) {
                        if (itemsModel.getDesArt().toLowerCase().trim().contains(searchStr.toLowerCase().trim())
                        ) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    // Set after the loop, so an empty rowItems still yields an empty list.
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;

                }
                else {
                    filterResults.count = rowItems.size();
                    // The source list object itself is published, not a copy.
                    filterResults.values = rowItems;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                itemsModelListFiltered = (List<Articulos>) results.values;
                ArticulosBaseAdapter.this.notifyDataSetChanged();
            }
        };
        return filter;
    }

    /*private view holder class*/
    private class ViewHolder {
        ImageView imageView;
        RelativeLayout layout;
        TextView txt_descripcion;
        TextView textView1;
        TextView textView2;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The position indexes the filtered list.
        Articulos rowItem = (Articulos) getItem(position);


        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder = null;
        // Views are looked up once per inflated row and kept in its tag for reuse.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.lista_articulos, null);
            holder = new ViewHolder();
            holder.layout           =(RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion  = (TextView) convertView.findViewById(R.id.descripcion);
            holder.textView1        = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView2        = (TextView) convertView.findViewById(R.id.textView2);
            holder.imageView        = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Obtenemos las referencias a las views a modificar y las actualizamos


        holder.txt_descripcion.setText(rowItem.getDesArt());
        String sTexto1="";
        // Code line shows store code, a slash and article code; for example store A1 and article
        // 100 give "Código : A1 / 100".
        sTexto1+="<b>Código : </b>"+BOUtil.null2blank( rowItem.getCodSubAlm())+" / "+BOUtil.null2blank( rowItem.getCodArt())+" ";

        String sTexto2="";
        sTexto2+="<b>Precio : </b>"+BOUtil.null2blank( rowItem.getPreVta())+" ";
        // Html.fromHtml renders the bold labels in both lines.
        holder.textView1.setText(Html.fromHtml(sTexto1));
        holder.textView2.setText(Html.fromHtml(sTexto2));

        return convertView;
    }

    @Override
    public int getCount() {
        return itemsModelListFiltered.size();
    }
    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }
    @Override
    public long getItemId(int position) {
        // indexOf compares with equals, so among equal entries this gives the first one's
        // position.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

}
