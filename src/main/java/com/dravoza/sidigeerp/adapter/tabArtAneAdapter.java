/*
 * Builds list rows for BeanDocAgrupado items from layout_tab_artane_row. Each row shows a checkbox
 * tied to the item's seleccionado flag, a "quitar" button and one TextView. That TextView holds
 * the item's getFilas strings, each parsed as HTML and joined into one plain string. The button
 * passes the item and the checkbox state to the ClickEvent callback.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;

import java.util.ArrayList;
import java.util.List;

public class tabArtAneAdapter extends BaseAdapter {
    Context context;
    List<BeanDocAgrupado> rowItems = new ArrayList<>();
    private ClickEvent ClickEvent;

    public tabArtAneAdapter(Context context, List<BeanDocAgrupado> items,ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = items;
        this.ClickEvent = ClickEvent;
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        CheckBox chBoxAll;
        Button btn_quitar;
        LinearLayout contenido;
        LinearLayout lstOpciones;
        TextView tv_texto;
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
        // Returns the first index of an equal element, so it equals the position only when no
        // equal item comes earlier.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BeanDocAgrupado rowItem = (BeanDocAgrupado) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_tab_artane_row, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            holder.chBoxAll = (CheckBox) convertView.findViewById(R.id.chBoxAll);

            holder.btn_quitar = (Button) convertView.findViewById(R.id.btn_quitar);

            holder.contenido = (LinearLayout) convertView.findViewById(R.id.contenido);
            holder.lstOpciones = (LinearLayout)convertView.findViewById(R.id.lstOpciones);

            holder.tv_texto = (TextView) convertView.findViewById(R.id.tvTexto);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The mark is restored from the item because a recycled checkbox keeps the last row's
        // state. Seleccionado 1 means checked and any other value means unchecked.
        holder.chBoxAll.setChecked(rowItem.getSeleccionado() == 1);
        // The click writes 1 or 0 back into the bean, so the mark survives scrolling and
        // rebinding.
        holder.chBoxAll.setOnClickListener(view -> rowItem.setSeleccionado(holder.chBoxAll.isChecked() ? 1 : 0));
        holder.btn_quitar.setOnClickListener(view -> ClickEvent.onClick(rowItem, holder.chBoxAll.isChecked()));

        // Each string is parsed as HTML and then turned into its plain characters by the string
        // join. For example, "<b>A</b>" followed by "B" gives "AB". An empty getFilas sets an
        // empty text.
        String texto_html = "";
        for(int z =0;z<rowItem.getFilas().size();z++)
        {
            String contenido = rowItem.getFilas().get(z);
            texto_html = texto_html + Html.fromHtml(contenido);
        }

        holder.tv_texto.setText(texto_html);

        return convertView;
    }

    public interface ClickEvent {
        public abstract void onClick(BeanDocAgrupado itemAngrupado,boolean marca);
    }


}
