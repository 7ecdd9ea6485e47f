/*
 * Lists classifier items (xSubArtDet_Adapter) with a text search, a selection checkbox and an
 * always-visible edit button. getFilter narrows the full rowItems list into
 * itemsModelListFiltered, which the count, item and view methods read. A checkbox click updates
 * both the boolean selection and the FlkVerAccDirPv flag on the item, then hands the item to
 * callBackObjectEdit. An edit click hands it to callBackObject.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.bean.xSubArtDet_Adapter;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class ClasificadoresSimpleAdapter extends BaseAdapter implements Filterable {

    /**
     * Full list; each filtering pass searches this and not the current filtered result.
     */
    List<xSubArtDet_Adapter> rowItems = new ArrayList<>();
    Context context;

    /**
     * List the ListView actually displays. It shares the rowItems reference until a filter
     * publishes, and it may be null after that.
     */
    private List<xSubArtDet_Adapter> itemsModelListFiltered = new ArrayList<>();
    private CallBackObject callBackObject;
    private CallBackObject callBackObjectEdit;

    public ClasificadoresSimpleAdapter(Context context, List<xSubArtDet_Adapter> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
        this.itemsModelListFiltered = rowItems;
    }

    /**
     * The callbacks exist only through this constructor; the two-argument form leaves both null.
     */
    public ClasificadoresSimpleAdapter(Context context, List<xSubArtDet_Adapter> rowItems, CallBackObject callBackObject, CallBackObject callBackObjectEdit) {
        this.context = context;
        this.rowItems = rowItems;
        this.itemsModelListFiltered = rowItems;
        this.callBackObject = callBackObject;
        this.callBackObjectEdit = callBackObjectEdit;
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected Filter.FilterResults performFiltering(CharSequence charSequence) {

                FilterResults filterResults = new FilterResults();
                // An empty or null query republishes the full list reference.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    List<xSubArtDet> resultsModel = new ArrayList<>();
                    String searchStr = charSequence.toString().toLowerCase();
                    // Elements are iterated as the base type xSubArtDet and kept as the same
                    // objects, so publishResults can cast the list back.
                    for (xSubArtDet itemsModel : rowItems) {
                        // Matches if the lowercased query is contained in the name or the code.
                        // For example, "03" matches a code "A030".
                        if (itemsModel.getNomSubArt().toLowerCase().contains(searchStr.toLowerCase()) ||
                                itemsModel.getCodSub().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(itemsModel);
                        }
                        // Set per iteration, so an empty rowItems with a query leaves values null,
                        // and getCount turns that into zero.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }


                }
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Unchecked cast, which holds at runtime because of erasure; notifyDataSetChanged
                // then makes the list re-read count and rows.
                itemsModelListFiltered = (List<xSubArtDet_Adapter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Looked up in the filtered list, so the position matches the visible order.
        xSubArtDet_Adapter rowItem = (xSubArtDet_Adapter) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_clasificador, null);
            holder = new ViewHolder();


            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);

            holder.btn_Editar = (Button) convertView.findViewById(R.id.btnEditar);
            holder.chk_Sel = (CheckBox) convertView.findViewById(R.id.cbSel);

            // The holder stored in the tag lets a recycled view skip the lookups.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Rebinding the listeners on each call ties a recycled row to its current item.
        holder.btn_Editar.setOnClickListener(v -> {
            callBackObject.click(rowItem);
        });

        final ViewHolder finalHolder = holder;
        holder.chk_Sel.setOnClickListener(v -> {
            // The checkbox state is mirrored as a string flag: checked gives "1" and unchecked
            // gives "0". Both are set before the callback so it receives a consistent item.
            rowItem.setSelItem(finalHolder.chk_Sel.isChecked());
            rowItem.setFlkVerAccDirPv(finalHolder.chk_Sel.isChecked() ? "1" : "0");
            callBackObjectEdit.click(rowItem);
        });

        // Unlike an admin-gated list, the button is shown on every row here.
        holder.btn_Editar.setVisibility(View.VISIBLE);
        holder.txt_descripcion.setText(rowItem.getNomSubArt());
        holder.txt_url.setText("Código : " + rowItem.getCodSub() + " | Filtro : [" + rowItem.getSubCodigo() + "]");
        // setChecked does not invoke the click listener, so displaying the state causes no
        // callback.
        holder.chk_Sel.setChecked(rowItem.isSelItem());

        return convertView;
    }

    @Override
    public int getCount() {
        // Treats a null filtered list as empty.
        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Gives the first index of an equal item, which matches position unless equal duplicates
        // occur earlier.
        return itemsModelListFiltered.indexOf(getItem(position));
    }


    private class ViewHolder {

        TextView txt_descripcion;
        TextView txt_url;
        Button btn_Editar;
        CheckBox chk_Sel;

    }

}
