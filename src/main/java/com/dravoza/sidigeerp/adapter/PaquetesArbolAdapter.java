/*
 * Shows BeanPaquetes in row_item_producto_arbol rows: a description, the package id, and a line
 * with warehouse, article code, balance and unit. The adapter also supports text filtering. It
 * keeps two list references: rowItems is the full source, and itemsModelListFiltered is what
 * getCount, getItem and getView read. Both start as the same list, and the filter swaps in a new
 * second one. The lstSelArticulo map, keyed by package id, is only read: a row whose id is a key
 * shows a checked checkbox, and other rows hide it.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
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
import com.dravoza.sidigeerp.bean.BeanPaquetes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaquetesArbolAdapter extends BaseAdapter implements Filterable {

    /**
     * The full list that every filter pass searches, so an earlier filter never narrows a later
     * one.
     */
    private List<BeanPaquetes> rowItems;
    /**
     * The rows currently visible. publishResults replaces this reference as a whole and never
     * edits the list in place.
     */
    private List<BeanPaquetes> itemsModelListFiltered;
    private LayoutInflater inflater;
    /**
     * Owned by the caller; changes appear the next time rows are bound, e.g. after
     * notifyDataSetChanged.
     */
    private HashMap<String, BeanPaquetes> lstSelArticulo;
    private ClickEvent ClickEvent;



    /**
     * Callback type that receives the package acted on; the adapter stores the instance passed to
     * its constructor.
     */
    public interface  ClickEvent {
        public void onClick(BeanPaquetes paquete);
    }



    public PaquetesArbolAdapter(Context context, List<BeanPaquetes> items, HashMap <String , BeanPaquetes> lstSelArticulo , ClickEvent ClickEvent) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.rowItems = items;
        this.ClickEvent=ClickEvent;
        this.itemsModelListFiltered=items;
        this.lstSelArticulo=lstSelArticulo;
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
        // Searches the filtered list, so the id is the position among visible rows, or the first
        // of several equal entries.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    @Override
    public android.widget.Filter getFilter() {
        // A new Filter is created on every call. performFiltering runs off the main thread and
        // publishResults runs on it, as the platform Filter defines.
        android.widget.Filter filter = new android.widget.Filter() {
            @SuppressWarnings("unchecked")

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Null or empty text restores the full source list itself, not a copy.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<BeanPaquetes> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    for (BeanPaquetes itemsModel : rowItems) {
                        // Case-insensitive substring match on description or id after trimming
                        // both sides; e.g. searching " cab " becomes cab and matches an id or
                        // description containing CAB. A null description or id would throw here.
                        if ( (itemsModel.getDesArt().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) )
                                || (itemsModel.getIdPaq().toLowerCase().trim().contains(searchStr.toLowerCase().trim()) ) ) {
                            resultsModel.add(itemsModel);
                        }
                    }
                    filterResults.count = resultsModel.size();
                    filterResults.values = resultsModel;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The unchecked cast holds because both branches of performFiltering store a List
                // of BeanPaquetes.
                itemsModelListFiltered = (List<BeanPaquetes>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      final BeanPaquetes cell = (BeanPaquetes) getItem(position);

       // A fresh row is inflated every time and convertView is ignored, so the checkbox state set
       // below never leaks between rows.
       View v =inflater.inflate(R.layout.row_item_producto_arbol, null);

        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
        ImageView icon=(ImageView) v.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.btn_paq);


        TextView row1 =   (TextView) v.findViewById(R.id.row1);
        TextView row2 =   (TextView) v.findViewById(R.id.row2);
        TextView row3 =   (TextView) v.findViewById(R.id.row3);

            CheckBox isSelected=  (CheckBox) v.findViewById(R.id.isSelected);

        // Selection depends only on whether the id is a key in the map; the value stored under
        // that key is not read.
        if(lstSelArticulo.containsKey(cell.getIdPaq())) {
            isSelected.setVisibility(View.VISIBLE);
            isSelected.setChecked(true);
        }
        else {
            isSelected.setVisibility(View.GONE);
            isSelected.setChecked(false);
        }


        row1.setText(cell.getDesArt());
        row2.setText(cell.getIdPaq());
        // Fields are concatenated as stored, so any null field prints as null.
        row3.setText("Almacen: "+ cell.getCodSubAlm() + " / Codigo: " + cell.getCodArt() + " / Saldo : " + cell.getSaldo() + " " + cell.getxTipUni());



        return v;
    }

}
