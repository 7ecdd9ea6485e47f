/*
 * Shows each BeanTipEveOpc as a row whose main text is an HTML block of order, system code, menu
 * code, option code and description. Count, item lookup and ids all read itemsModelListFiltered,
 * which the constructor points at the same list as rowItems, so both names refer to the caller's
 * list.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanTipEveOpc;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class TipEveOpcAdapter extends BaseAdapter {
    private String eveOk = "";
    private LayoutInflater inflater;
    private List<BeanTipEveOpc> rowItems;
    private List<BeanTipEveOpc> itemsModelListFiltered;
    public TipEveOpcAdapter(Context context, List<BeanTipEveOpc> lstTareas) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowItems = lstTareas;
        itemsModelListFiltered = lstTareas;
    }

    @Override
    public int getCount() {
        return itemsModelListFiltered.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsModelListFiltered.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Index of the first equal element, so equal beans share an id.
        return itemsModelListFiltered.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call; convertView is not reused.
        View v = inflater.inflate(R.layout.plantilla_tip_eve_opc, null);
        BeanTipEveOpc item = (BeanTipEveOpc)getItem(position);

        LinearLayout pantalla = (LinearLayout) v.findViewById(R.id.android_list_view_tutorial_with_example);
        TextView tvLocal = v.findViewById(R.id.tvLocal);
        TextView tvAnexo= v.findViewById(R.id.tvAnexo);
        TextView tvAnexo2= v.findViewById(R.id.tvAnexo2);
        TextView tvDirLoc= v.findViewById(R.id.tvDirLoc);
        TextView tvMntGen= v.findViewById(R.id.tvMntGen);
        ImageView btnIdImgColorRuta= v.findViewById(R.id.idImgColorRuta);
        ImageView btnIdEve= v.findViewById(R.id.ruta_ok);
        ImageView btnIdNext= v.findViewById(R.id.btn_next);
        // Each field passes through BOUtil.null2blank before concatenation, and Html.fromHtml
        // turns the bold labels and br tags into styled lines.
        String texto = "";
        texto += "<b>Orden : </b>"+ BOUtil.null2blank(item.getOrden())+"<br>";
        texto += "<b>Cod.Sis : </b>"+BOUtil.null2blank(item.getCodSis())+"<br>";
        texto += "<b>Cod.Men : </b>"+BOUtil.null2blank(item.getCodMen())+"<br>";
        texto += "<b>Opción : </b>"+BOUtil.null2blank(item.getCodOpc())+"<br>";
        texto += "<b>Descripción : </b>"+BOUtil.null2blank(item.getDesOpc())+"<br>";

        tvDirLoc.setText(Html.fromHtml(texto));
        // The two secondary text views are emptied and hidden so only the HTML block shows in the
        // row.
        tvAnexo2.setText("");
        tvAnexo2.setVisibility(View.GONE);
        tvMntGen.setText("");
        tvMntGen.setVisibility(View.GONE);
        return v;

    }
}
