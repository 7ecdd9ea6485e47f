/*
 * Feeds a list of Articulos rows showing an image, the description, a code and type line, and a
 * price and stock line, narrowed by a text search on the description. The constructor's list is
 * both the full source and the list first shown; the Filter's result replaces the shown list that
 * getCount, getItem and getView read. Selection is looked up in the caller's map by article code
 * alone, and a tap on the image passes the article to ClickEvent.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ProductosArbolAdapter  extends BaseAdapter implements Filterable {
    private List<Articulos> rowItems;
    /**
     * Rows shown now; starts as the same list as rowItems and is replaced by each published filter
     * result.
     */
    private List<Articulos> itemsModelListFiltered;
    private LayoutInflater inflater;
    /**
     * Keyed by article code; getView only calls containsKey, so the mapped values are never read.
     */
    private  HashMap<String,Articulos> lstSelArticulo;


    /**
     * Called with the row's article when its image is tapped.
     */
    public interface ClickEvent {
        void onClick(Articulos articulo);
    }

    private ClickEvent ClickEvent;


    public ProductosArbolAdapter(Context context,List<Articulos> items, HashMap<String,Articulos> lstSelArticulo, ClickEvent ClickEvent) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowItems = items;
        this.ClickEvent = ClickEvent;
        itemsModelListFiltered = items;
        this.lstSelArticulo = lstSelArticulo;
    }

    @Override
    public int getCount() {
        return itemsModelListFiltered == null ? 0 : itemsModelListFiltered.size();
    }

    @Override
    public Object getItem(int position)
    {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            //run on background thread
            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null or empty query shows the full list again.
                if (constraint == null || constraint.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;

                } else {
                    List<Articulos> resultsModel = new ArrayList<>();
                    String searchStr = constraint.toString().toLowerCase();

                    for(Articulos itemsModel:rowItems){
                            // Case-insensitive substring match on the trimmed description; with an
                            // empty rowItems, count and values stay unset and getCount then
                            // reports 0.
                            if(itemsModel.getDesArt().toLowerCase().trim().contains(searchStr.toLowerCase().trim())) {
                                    resultsModel.add(itemsModel);
                            }
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }
                }
                return filterResults;
            }

            //runs on a ui thread
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                itemsModelListFiltered = (List<Articulos>) results.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Articulos cell = (Articulos)getItem(position);

        // A fresh row is inflated on each call and convertView is not reused.
        View v = inflater.inflate(R.layout.row_item_producto_arbol, null);

        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);

        ImageView img = (ImageView) v.findViewById(R.id.icon);



        TextView row1 =  (TextView) v.findViewById(R.id.row1);

        TextView row2 =  (TextView) v.findViewById(R.id.row2);
        TextView row3 =  (TextView) v.findViewById(R.id.row3);

        CheckBox isSelected = (CheckBox) v.findViewById(R.id.isSelected);


        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickEvent.onClick(cell);
            }
        });


        // The image is set only for non-blank Base64 text that decodes to at least one byte.
        if(BOUtil.null2blank(cell.getsBase64()).length() > 0)
        {
            byte[] decodedString = Base64.decode(cell.getsBase64(), Base64.DEFAULT);
            if (decodedString.length > 0) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                img.setImageBitmap(bitmap);
            }

        }


        // Both branches set visibility and check state, so the checkbox shows exactly whether this
        // article code is a key in the map.
        if (lstSelArticulo.containsKey(cell.getCodArt()))
        {
            isSelected.setVisibility(View.VISIBLE);
            isSelected.setChecked(true);
        }
        else {
            isSelected.setVisibility(View.GONE);

            isSelected.setChecked(false);

        }




        String sPrecio = "";
        // ME prices show PrecMe after "$ "; any other type shows PrecMn after "S/ ".
        if(cell.getxTipMon().equalsIgnoreCase("ME"))
            sPrecio = "$ " + cell.getPrecMe();
        else
            sPrecio = "S/ " + cell.getPrecMn();

        String rngConPag = "";
        // Values 0 to 3 get their own labels and any other value falls back to the label of 0, so
        // 2 gives "Serie" and 7 gives "Por proceso".
        switch (cell.getRngConPaq()){
            case 0:
                rngConPag = "Por proceso";
                break;
            case 1:
                rngConPag = "Detallado";
                break;
            case 2:
                rngConPag = "Serie";
                break;
            case 3:
                rngConPag = "Libre";
                break;
            default:
                rngConPag = "Por proceso";
                break;
        }

        String valUbi = "NO";
        if(cell.isFlaValUbi()){
            valUbi = "SI";
        }


        // Two lines, e.g. "Almacen: A01 / Codigo: A100" and then "Tipo: [ Serie ] / Val. Ubicacion
        // [ SI ]".
        String textRow2 = "Almacen: " + cell.getCodSubAlm() + " / Codigo: " + cell.getCodArt();
        textRow2 += "\n";
        textRow2 += "Tipo: [ " + rngConPag + " ] / Val. Ubicacion [ " + valUbi + " ]";

        row1.setText(cell.getDesArt());
        row2.setText(textRow2);
        // The price text, then " / ", the stock total and " Disponibles".
        row3.setText(sPrecio + " / " + cell.getStkTot() + " Disponibles");

        return v;
    }
}
