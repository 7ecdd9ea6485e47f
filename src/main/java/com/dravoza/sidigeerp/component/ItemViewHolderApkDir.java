/*
 * Holds the views of one RecyclerView row: a title, a detail line, an option label, a circular
 * image, a checkbox and two buttons. They are looked up once by id so an adapter can bind them
 * directly.
 */
package com.dravoza.sidigeerp.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.dravoza.sidigeerp.R;

public class ItemViewHolderApkDir extends RecyclerView.ViewHolder {
    public final View rootView;
    public final TextView tvItem, tvItemDet,tvOption;
    public final CircularImageView imgItem;
    public final CheckBox cbItem;
    public final Button btn, btnEditar;

    /**
     * Each field is found in the given row view; an id missing from the row's layout leaves that
     * field null.
     */
    public ItemViewHolderApkDir(View view) {
        super(view);
        rootView=view;
        tvItem=(TextView) view.findViewById(R.id.tvItem);
        tvItemDet=(TextView) view.findViewById(R.id.tvItemDet);
        tvOption=(TextView) view.findViewById(R.id.tvOption);
        imgItem=(CircularImageView) view.findViewById(R.id.imgItem);
        cbItem=(CheckBox) view.findViewById(R.id.cbItem);
        btn=(Button) view.findViewById(R.id.btn);
        btnEditar=(Button) view.findViewById(R.id.btnEditar);
    }
}
