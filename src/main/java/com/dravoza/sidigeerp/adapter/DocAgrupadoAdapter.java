/*
 * Binds grouped-document rows, each with a select-all check box, a stack of HTML text lines and a
 * strip of option views owned by the row's detail items. getView reuses a cached ViewHolder, then
 * clears both containers and refills them from the bean, so nothing from a recycled row's previous
 * item stays behind. Ticking the box writes 1 or 0 into the bean and then reports the bean and its
 * new state through ClickEvent.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;

import java.util.ArrayList;
import java.util.List;

public class DocAgrupadoAdapter extends BaseAdapter
{
    Context context;
    /**
     * The constructor replaces this empty list with the caller's own list, so items the caller
     * adds or removes show up the next time the list view asks for them.
     */
    List<BeanDocAgrupado> rowItems = new ArrayList<>();
    private ClickEvent ClickEvent;

    public DocAgrupadoAdapter(Context context, List<BeanDocAgrupado> items, ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = items;
        this.ClickEvent = ClickEvent;
    }

    public interface ClickEvent {
        /**
         * sel is the check box state read at click time, and the bean's seleccionado flag has
         * already been set to match it before this call.
         */
        void onClick(BeanDocAgrupado rowItem, boolean sel);
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        CheckBox chBoxAll;
        LinearLayout contenido;
        LinearLayout lstOpciones;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final BeanDocAgrupado rowItem = (BeanDocAgrupado) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_row_doc_agrupado, null);
            holder = new ViewHolder();
            holder.layout     = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.chBoxAll = (CheckBox) convertView.findViewById(R.id.chBoxAll);
            holder.contenido = (LinearLayout) convertView.findViewById(R.id.contenido);
            holder.lstOpciones     = (LinearLayout) convertView.findViewById(R.id.lstOpciones);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind so a recycled row reports the item now shown,
        // not the one it was first built for; the checked state is read at click time and kept on
        // the row, so a recycled view shows the row's own state.
        holder.chBoxAll.setOnClickListener(view -> {
            rowItem.setSeleccionado(holder.chBoxAll.isChecked() ? 1 : 0);
            ClickEvent.onClick(rowItem,holder.chBoxAll.isChecked());
        });
        // setChecked does not fire an OnClickListener, so restoring the saved state reports no
        // click. Only the value 1 counts as checked, and any other stored value shows unchecked.
        holder.chBoxAll.setChecked(rowItem.getSeleccionado() == 1);

        // A recycled row still holds the previous item's lines, and without this clear they would
        // pile up on every scroll.
        holder.contenido.removeAllViews();
        for (int z =0; z < rowItem.getFilas().size();z++){

            String contenido = rowItem.getFilas().get(z);
            // Añadir plantilla al contenido
            LinearLayout template = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_template_row, null, false);

            int mCount = template.getChildCount();

            for (int i = 0; i < mCount; ++i) {
                View mChild = template.getChildAt(i);
                // Only direct TextView children of the template receive the text, and TextViews
                // nested deeper are left as inflated.
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText(Html.fromHtml(contenido));
                }
            }

            holder.contenido.addView(template);
        }

        holder.lstOpciones.removeAllViews();
        // The option views belong to the detail beans and outlive any one bind, so the same view
        // objects are added again each time the row is drawn.
        for (int z =0; z < rowItem.getLstDet().size();z++) {

            // Parent de la vista debe ser el ViewGroup, no una vista
            if(rowItem.getLstDet().get(z).getTemplate().getParent() != null)
                ((ViewGroup)rowItem.getLstDet().get(z).getTemplate().getParent()).removeView(rowItem.getLstDet().get(z).getTemplate());

            holder.lstOpciones.addView(rowItem.getLstDet().get(z).getTemplate());
        }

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
        return rowItems.indexOf(getItem(position));
    }

}
