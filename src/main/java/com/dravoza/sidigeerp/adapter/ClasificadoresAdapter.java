/*
 * Shows classifier items (xSubArtDet_Adapter) in a searchable list and reports row actions back to
 * the caller. The Filter searches the full rowItems list and stores its result in
 * itemsModelListFiltered, and getCount, getItem, getItemId and getView all read that filtered
 * list. Each row shows name, code, filter code and the FTP value, plus a selection checkbox and an
 * edit button that is shown only to admins. Selection is written onto the item itself before the
 * matching callback is invoked.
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
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.ArrayList;
import java.util.List;

public class ClasificadoresAdapter extends BaseAdapter implements Filterable {

    /**
     * Full unfiltered list; every search starts from it, so a query never works on the output of
     * an earlier query.
     */
    List<xSubArtDet_Adapter> rowItems = new ArrayList<>();
    Context context;

    /**
     * Backing list for getCount, getItem and getItemId. It starts as the same reference as
     * rowItems, publishResults replaces it, and it can become null.
     */
    private List<xSubArtDet_Adapter> itemsModelListFiltered = new ArrayList<>();
    /**
     * Only the four-argument constructor sets the callbacks. callBackObject receives edit button
     * clicks and callBackObjectEdit receives checkbox clicks.
     */
    private CallBackObject callBackObject;
    private CallBackObject callBackObjectEdit;

    public ClasificadoresAdapter(Context context, List<xSubArtDet_Adapter> rowItems) {
        this.context = context;
        this.rowItems = rowItems;
        this.itemsModelListFiltered = rowItems;
    }

    public ClasificadoresAdapter(Context context, List<xSubArtDet_Adapter> rowItems, CallBackObject callBackObject, CallBackObject callBackObjectEdit) {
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
                // A null or empty query publishes the rowItems reference itself, which restores
                // the full list.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = rowItems.size();
                    filterResults.values = rowItems;
                } else {
                    // Typed as the base xSubArtDet, but it holds the same objects taken from
                    // rowItems.
                    List<xSubArtDet> resultsModel = new ArrayList<>();
                    String searchStr = charSequence.toString().toLowerCase();
                    for (xSubArtDet itemsModel : rowItems) {
                        // Case-insensitive substring match on name or code. For example, the query
                        // "AB" becomes "ab" and matches a name "Tabla".
                        if (itemsModel.getNomSubArt().toLowerCase().contains(searchStr.toLowerCase()) ||
                                itemsModel.getCodSub().toLowerCase().contains(searchStr.toLowerCase())) {
                            resultsModel.add(itemsModel);
                        }
                        // These are assigned inside the loop, so with an empty rowItems and a
                        // non-empty query, values stays null; getCount then reports zero.
                        filterResults.count = resultsModel.size();
                        filterResults.values = resultsModel;
                    }


                }
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                // Unchecked cast; because of erasure it succeeds, and the elements are the
                // original xSubArtDet_Adapter objects.
                itemsModelListFiltered = (List<xSubArtDet_Adapter>) filterResults.values;
                notifyDataSetChanged();
            }
        };
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Position indexes the filtered list, so it refers to the row as currently displayed.
        xSubArtDet_Adapter rowItem = (xSubArtDet_Adapter) getItem(position);
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_clasificador, null);
            holder = new ViewHolder();


            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.txt_desAux2 = (TextView) convertView.findViewById(R.id.desAux2);

            holder.btn_Editar = (Button) convertView.findViewById(R.id.btnEditar);
            holder.chk_Sel = (CheckBox) convertView.findViewById(R.id.cbSel);

            // Caches the looked-up views in the tag so that recycled rows skip findViewById.
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Listeners are set again on every call so that a recycled view reports the item it now
        // shows, not the one it showed before.
        holder.btn_Editar.setOnClickListener(v -> {
            callBackObject.click(rowItem);
        });

        final ViewHolder finalHolder = holder;
        holder.chk_Sel.setOnClickListener(v -> {
            // Reads the state after the click has toggled it and stores it on the item before the
            // callback, so the callback sees the new value.
            rowItem.setSelItem(finalHolder.chk_Sel.isChecked());
            callBackObjectEdit.click(rowItem);
        });

        UsuarioDAO usudao = UsuarioDAO.getInstance(context);
        // Only admins get the button made visible; otherwise the visibility already on the view is
        // kept.
        if (usudao.isAdmin(context)) {
            holder.btn_Editar.setVisibility(View.VISIBLE);
        }

        holder.txt_descripcion.setText(rowItem.getNomSubArt());
        holder.txt_url.setText("Código : " + rowItem.getCodSub() + " | Filtro : [" + rowItem.getSubCodigo() + "]");
        holder.txt_desAux2.setText("FTP : " + rowItem.getDesAux2());
        // Restoring the state with setChecked does not fire the OnClickListener, so rebinding
        // never triggers the callback.
        holder.chk_Sel.setChecked(rowItem.isSelItem());

        return convertView;
    }

    @Override
    public int getCount() {
        // Null guard for the case where filtering published null values.
        return itemsModelListFiltered != null ? itemsModelListFiltered.size() : 0;
    }


    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the first index of an equal element, which equals position unless an earlier
        // item is equal to this one.
        return itemsModelListFiltered.indexOf(getItem(position));
    }


    private class ViewHolder {

        TextView txt_descripcion;
        TextView txt_url;
        TextView txt_desAux2;
        Button btn_Editar;
        CheckBox chk_Sel;

    }

}
