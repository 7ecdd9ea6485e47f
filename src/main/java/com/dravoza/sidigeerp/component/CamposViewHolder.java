/*
 * Holds the views of one list row, looked up once when the holder is made. The Listado sections
 * then fill the title, detail, option text, image and checkbox, and hook up the edit button,
 * without searching the view tree again.
 */
package com.dravoza.sidigeerp.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.dravoza.sidigeerp.R;

public class CamposViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    public final TextView tvTitulo;
    public final TextView tvDetalle;
    public final TextView tvOption;

    public final CircularImageView imgItem;
    public final CheckBox cbVer;
    public final Button btnEditar;

    /**
     * The inflated row layout must contain every id looked up here.
     */
    public CamposViewHolder(View view) {
        super(view);
        rootView = view;
        tvTitulo = (TextView) view.findViewById(R.id.tvTitulo);
        tvDetalle = (TextView) view.findViewById(R.id.tvDetalle);
        tvOption = (TextView) view.findViewById(R.id.tvOption);
        imgItem = (CircularImageView) view.findViewById(R.id.imgItem);
        cbVer = (CheckBox) view.findViewById(R.id.cbVer);
        btnEditar = (Button) view.findViewById(R.id.btnEditar);
    }
}
