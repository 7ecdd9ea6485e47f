/*
 * Backs a RecyclerView list of Maetabdet rows with a text search. The adapter shows whatever is in
 * exampleList, while exampleListFull keeps the rows given at construction so that every search
 * starts from the full set. The filter rebuilds exampleList in place and refreshes the view. Each
 * row's edit button hands its item to the CallBackObject supplied by the caller.
 */
package com.dravoza.sidigeerp.component;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class DataSectionMaetabDetV2 extends RecyclerView.Adapter<DataSectionMaetabDetV2.ExampleViewHolder> implements Filterable {
    /**
     * Rows currently shown. This is the caller's own list object, so when publishResults clears
     * and refills it, the list the caller holds changes too.
     */
    private List<Maetabdet> exampleList;
    /**
     * Snapshot copied once in the constructor. Rows added to the caller's list later are not
     * searched unless a new adapter is built.
     */
    private List<Maetabdet> exampleListFull;
    private CallBackObject callBackObject;

    public DataSectionMaetabDetV2(List<Maetabdet> exampleList, CallBackObject callBackObject) {
        this.exampleList = exampleList;
        this.callBackObject = callBackObject;
        exampleListFull = new ArrayList<>(exampleList);
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_item_maetabdet, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        Maetabdet currentItem = exampleList.get(position);
        holder.tvTitulo.setText(currentItem.getCodIte() + " - " + currentItem.getDesIte());
        holder.tvDet.setText(currentItem.getDesAux());
        holder.cbItem.setChecked(BOUtil.null2Boolean(currentItem.getActivo()));
        holder.tvFilOpc01.setText(currentItem.getFilOpc01());
        // The lambda captures currentItem, so a recycled holder gets a fresh listener for the item
        // at its new position each time it is bound.
        holder.btnEditar.setOnClickListener(v -> {
            callBackObject.click(currentItem);
        });

    }

    @Override
    public int getItemCount() {
        return exampleList.size();
    }

    @Override
    public Filter getFilter() {
        return exampleFilter;
    }

    class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitulo;
        TextView tvDet;
        CheckBox cbItem;
        TextView tvFilOpc01;
        Button btnEditar;

        ExampleViewHolder(View itemView) {
            super(itemView);
            tvTitulo = itemView.findViewById(R.id.tvTitulo);
            tvDet = itemView.findViewById(R.id.tvDet);
            cbItem = itemView.findViewById(R.id.cbItem);
            tvFilOpc01 = itemView.findViewById(R.id.tvFilOpc01);
            btnEditar = itemView.findViewById(R.id.btnEditar);
        }
    }

    private Filter exampleFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Maetabdet> filteredList = new ArrayList<>();
            // A null or empty query restores every row from the snapshot.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(exampleListFull);
            } else {
                // Matching is a case-insensitive substring search on code, DesAux, DesAux1 and
                // FilOpc01; DesIte, although shown in the title, is not searched. Example: the
                // query "  AB " becomes "ab" and keeps an item whose code is "XAB1".
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Maetabdet item : exampleListFull) {
                    if (item.getCodIte().toLowerCase().contains(filterPattern) || BOUtil.null2blank(item.getDesAux()).toLowerCase().contains(filterPattern)
                            || BOUtil.null2blank(item.getDesAux1()).toLowerCase().contains(filterPattern)
                            || BOUtil.null2blank(item.getFilOpc01()).toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android runs performFiltering off the main thread and this method on it, so the
            // shared list is only swapped here. notifyDataSetChanged redraws every row because no
            // per-item diff is computed.
            exampleList.clear();
            exampleList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };
}
