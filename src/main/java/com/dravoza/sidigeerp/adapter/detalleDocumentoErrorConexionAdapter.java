/*
 * ListView adapter over a list of MovDet lines. getView inflates item_documento_pendiente only
 * when no recycled row is offered and keeps its two texts and two buttons in a ViewHolder tag. It
 * then rebinds the texts and click handlers for the line at the position. The adapter edits
 * nothing itself: both buttons pass the line to the CallBackObject instances given to the
 * constructor.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

/**
 * Detail lines of a pending (unsent) document: article code and quantity over its description,
 * with edit and show buttons that hand the line's MovDet to their callbacks.
 */
public class detalleDocumentoErrorConexionAdapter extends BaseAdapter {

    private Context context;
    private List<MovDet> rowItems;
    private CallBackObject callBackObjectEdit, callBackObjectShow;

    /**
     * Both callbacks must be non-null, because a tap invokes them without a check.
     */
    public detalleDocumentoErrorConexionAdapter(Context context, List<MovDet> items, CallBackObject callBackObjectEdit, CallBackObject callBackObjectShow) {
        this.context = context;
        this.rowItems = items;
        this.callBackObjectEdit = callBackObjectEdit;
        this.callBackObjectShow = callBackObjectShow;
    }

    private class ViewHolder {
        TextView txt_descri, txt_descri_02;
        Button btnEdit, btnShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Declared final so that the click lambdas below capture this row's line.
        final MovDet rowItem = (MovDet) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_documento_pendiente, null);
            holder = new ViewHolder();
            holder.btnEdit = (Button) convertView.findViewById(R.id.btnEdit);
            holder.btnShow = (Button) convertView.findViewById(R.id.btnShow);
            holder.txt_descri = (TextView) convertView.findViewById(R.id.descri);
            holder.txt_descri_02 = (TextView) convertView.findViewById(R.id.descri_02);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Two spaces separate the parts; for example, code A01 gives "Cod: A01  Cant: " followed
        // by the quantity, and each value passes through BOUtil.null2blank.
        holder.txt_descri.setText("Cod: " + BOUtil.null2blank(rowItem.getCodArt()) + "  Cant: " + BOUtil.null2blank(rowItem.getCanTot()));
        holder.txt_descri_02.setText(BOUtil.null2blank(rowItem.getDesArt()));
        // Listeners are replaced on every bind, so a recycled row reports the line it shows now
        // and not the one it showed before.
        holder.btnEdit.setOnClickListener(v -> callBackObjectEdit.click(rowItem));
        holder.btnShow.setOnClickListener(v -> callBackObjectShow.click(rowItem));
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
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
}
