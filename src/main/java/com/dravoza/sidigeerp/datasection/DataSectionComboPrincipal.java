/*
 * Provides one section of a sectioned RecyclerView that lists Articulos rows from the
 * section_item_combo_articulo layout. Each row shows the description, the total quantity and a
 * checkbox icon chosen by isSel. Tapping the icon reports the row's position through
 * OnUnCheckEvent. The section only displays the list; the caller changes the items and must rebind
 * for the icons to update.
 */
package com.dravoza.sidigeerp.datasection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class DataSectionComboPrincipal extends StatelessSection {

    private Context context;
    private OnUnCheckEvent onUnCheckEvent;
    private List<Articulos> list;


    public DataSectionComboPrincipal(Context context, List<Articulos> list, OnUnCheckEvent onUnCheckEvent) {
        super(new SectionParameters.Builder(R.layout.section_item_combo_articulo).build());
        this.context = context;
        this.onUnCheckEvent = onUnCheckEvent;
        this.list = list;
    }

    @Override
    public int getContentItemsTotal() {
        // The section's row count follows the shared list, so the caller must notify the adapter
        // after changing that list.
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        Articulos receta = list.get(position);
        itemHolder.tvDesArt.setText(BOUtil.null2blank(receta.getDesArt()));
        itemHolder.tvCantidad.setText("Cantidad : "+receta.getsCanTot());
        evalButton(itemHolder,receta);
        // The position is captured when the row is bound, so it stays correct only while the list
        // order is the same as at bind time.
        itemHolder.image_checkbox.setOnClickListener(view-> onUnCheckEvent.then(position));
        // The root view gets a do-nothing click listener and a long-click listener that returns
        // false, so a long press is not consumed. Only the checkbox reports events.
        itemHolder.rootView.setOnClickListener(v -> {
        });
        itemHolder.rootView.setOnLongClickListener(view -> false);

    }

    /**
     * Shows the checked or unchecked drawable from the item's isSel flag. Nothing is toggled here.
     */
    private void  evalButton(ItemViewHolder itemHolder, Articulos receta) {
        if(receta.isSel()) {
            itemHolder.image_checkbox.setImageResource(R.drawable.checkbox_icon);
        }
        else {
            itemHolder.image_checkbox.setImageResource(R.drawable.unchecked_checkbox_icon);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final ImageView image_checkbox;
        private final TextView tvDesArt;
        private final TextView tvCantidad;

        ItemViewHolder(View view) {
            super(view);
            rootView = view;
            image_checkbox = (ImageView) view.findViewById(R.id.image_checkbox);
            tvDesArt = (TextView) view.findViewById(R.id.tvDesArt);
            tvCantidad = (TextView) view.findViewById(R.id.tvCantidad);

        }
    }

    /**
     * Callback that receives the section-relative position of the tapped row.
     */
    public interface OnUnCheckEvent {
        void then(int position);
    }
}
