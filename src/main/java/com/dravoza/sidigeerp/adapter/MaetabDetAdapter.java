/*
 * Adapts a list of Maetabdet for a ListView and marks the rows whose code matches codSel: getView
 * reuses the row view but looks up its two text views on every call, then sets the texts and the
 * code's typeface.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

/**
 * Maetab rows (description over item code); the row whose code is the selected one is marked
 * with a bold code, so the last choice shows when the list is reopened.
 */
public class MaetabDetAdapter extends BaseAdapter {

    private Context context;
    private List<Maetabdet> rowItems;
    /**
     * Fixed when the adapter is built; no method here changes it, so marking another code takes a
     * new adapter.
     */
    private String codSel;

    public MaetabDetAdapter(Context context, List<Maetabdet> items, String codSel) {
        this.context = context;
        this.rowItems = items;
        this.codSel = codSel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Maetabdet rowItem = (Maetabdet) getItem(position);
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.lista_maetabdet, null);
        TextView txtDescripcion = (TextView) convertView.findViewById(R.id.descripcion);
        TextView txtCodigo = (TextView) convertView.findViewById(R.id.url);
        txtDescripcion.setText(BOUtil.null2blank(rowItem.getDesIte()));
        txtCodigo.setText(BOUtil.null2blank(rowItem.getCodIte()));
        // Both sides go through BOUtil.null2blank before equals, e.g. codSel "02" bolds every row
        // whose code is "02".
        boolean sel = BOUtil.null2blank(rowItem.getCodIte()).equals(BOUtil.null2blank(codSel));
        // Normal style is set explicitly as well, since a recycled row last used for the selected
        // code would otherwise stay bold.
        txtCodigo.setTypeface(null, sel ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
