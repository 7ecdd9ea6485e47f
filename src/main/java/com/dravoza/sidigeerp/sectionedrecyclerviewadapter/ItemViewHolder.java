/*
 * Looks up the row's caption and icon views once, when the holder is built, so binding code reads
 * them through getters instead of searching the view tree each time.
 */
package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;

/**
 * Holder of a boton_siguiente row: the whole row, its caption and its icon.
 */
public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final View rootView;
    private final TextView tvItem;
    private final ImageView imgItem;

    public ItemViewHolder(View view) {
        super(view);
        rootView = view;
        // findViewById gives null if the layout lacks titulo or imgItem.
        tvItem = (TextView) view.findViewById(R.id.titulo);
        imgItem = (ImageView) view.findViewById(R.id.imgItem);
    }

    public View getRootView() {
        return rootView;
    }

    public TextView getTvItem() {
        return tvItem;
    }

    public ImageView getImgItem() {
        return imgItem;
    }
}
