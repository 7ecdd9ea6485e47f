/*
 * Provides one section of a sectioned RecyclerView that lists candidate Articulos. Each row is
 * checked against a second list, listEval. A row whose CodArt already appears there, ignoring
 * case, gets grey text and a hidden checkbox; any other row gets green text and a visible
 * checkbox. Taps on the card or on the checkbox both go to OnUnCheckEvent with the row's position.
 */
package com.dravoza.sidigeerp.datasection;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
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

public class DataSectionSeleccionCombo extends StatelessSection {

    private Context context;
    private OnUnCheckEvent onUnCheckEvent;
    private List<Articulos> list;
    /**
     * Articles to compare against. It is only read, by existeTab01 on every bind.
     */
    private List<Articulos> listEval;
    public DataSectionSeleccionCombo(Context context, List<Articulos> list, List<Articulos> listEval,  OnUnCheckEvent onUnCheckEvent) {
        super(new SectionParameters.Builder(R.layout.section_item_seleccion_combo_articulo).build());
        this.context = context;
        this.onUnCheckEvent = onUnCheckEvent;
        this.list = list;
        this.listEval=listEval;
    }

    @Override
    public int getContentItemsTotal() {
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
        boolean existeItem=existeTab01(receta);


        itemHolder.tvDesArt.setText(BOUtil.null2blank(receta.getDesArt()));
        itemHolder.tvCantidad.setText("Cantidad : "+receta.getsCanTot());
        evalButton(itemHolder,receta);
        // The card listener is set whether or not the item already exists, so a tap on a greyed
        // row is still reported.
        itemHolder.cardView.setOnClickListener(view->onUnCheckEvent.then(position));
        itemHolder.image_checkbox.setOnClickListener(view-> onUnCheckEvent.then(position));

        // Every bind sets both text colors and the checkbox visibility, so recycled views do not
        // keep the previous row's styling.
        if(!existeItem)   {
            itemHolder.tvDesArt.setTextColor(Color.parseColor("#159204")  );
            itemHolder.tvCantidad.setTextColor(Color.parseColor("#159204")  );
            itemHolder.image_checkbox.setVisibility(View.VISIBLE);
        }
        else {
            itemHolder.tvDesArt.setTextColor(Color.parseColor("#7a7a7a")  );
            itemHolder.tvCantidad.setTextColor(Color.parseColor("#7a7a7a")  );
            itemHolder.image_checkbox.setVisibility(View.GONE);
        }
    }

    /**
     * Scans listEval in order and stops at the first case-insensitive CodArt match. It returns
     * false when listEval is empty.
     */
    private boolean existeTab01(Articulos receta)   {
        boolean existe=false;
        for(Articulos item:listEval) {
            if(item.getCodArt().equalsIgnoreCase(receta.getCodArt())){
                existe=true;
                break;
            }
        }
        return existe;
    }

    /**
     * Picks the checked or unchecked drawable from isSel. When the row exists in listEval, the
     * icon is still set but hidden.
     */
    private void  evalButton(ItemViewHolder itemHolder,Articulos receta) {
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
        private final CardView cardView;

        ItemViewHolder(View view) {
            super(view);
            rootView = view;
            // The layout's rootView id is a CardView inside the inflated view, so it is kept apart
            // from the rootView field, which holds the whole item view.
            cardView = (CardView) view.findViewById(R.id.rootView);
            image_checkbox = (ImageView) view.findViewById(R.id.image_checkbox);
            tvDesArt = (TextView) view.findViewById(R.id.tvDesArt);
            tvCantidad = (TextView) view.findViewById(R.id.tvCantidad);
        }
    }

    /**
     * Receives the section-relative position of the tapped card or checkbox.
     */
    public interface OnUnCheckEvent {
        void then(int position);
    }
}
