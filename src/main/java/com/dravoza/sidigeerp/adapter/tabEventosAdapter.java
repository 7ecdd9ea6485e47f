/*
 * Supplies list rows for BeanDocAgrupado items from layout_tab_eventos. Each bind ties the
 * checkbox to the item's seleccionado value and points the "ver" button at the ClickEvent callback
 * with that item. It then rebuilds two containers: contenido, with one inflated text row per HTML
 * string, and lstOpciones, which takes over the detail template views stored in each getLstDet
 * entry. The caller's list is used directly.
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
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;

import java.util.ArrayList;
import java.util.List;

public class tabEventosAdapter extends BaseAdapter {
    Context context;
    /**
     * The constructor overwrites this with the caller's list, so the adapter sees later changes to
     * that list.
     */
    List<BeanDocAgrupado> rowItems = new ArrayList<>();
    private ClickEvent ClickEvent;

    public tabEventosAdapter(Context context, List<BeanDocAgrupado> items,ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = items;
        this.ClickEvent = ClickEvent;
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        CheckBox chBoxAll;
        Button btn_ver;
        LinearLayout contenido;
        LinearLayout lstOpciones;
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
        // Gives the first index of an equal element. For a list with equal items at positions 1
        // and 4, both rows report id 1.
        return rowItems.indexOf(getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final BeanDocAgrupado rowItem = (BeanDocAgrupado) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // Only a fresh inflation performs the findViewById lookups. The holder stored in the tag
        // serves every later reuse of this view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_tab_eventos, null);
            holder = new ViewHolder();

            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);

            holder.chBoxAll = (CheckBox) convertView.findViewById(R.id.chBoxAll);

            holder.btn_ver = (Button) convertView.findViewById(R.id.btn_ver);

            holder.contenido = (LinearLayout) convertView.findViewById(R.id.contenido);
            holder.lstOpciones = (LinearLayout)convertView.findViewById(R.id.lstOpciones);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // The checkbox state is bound from this item so a recycled row never shows a stale mark.
        holder.chBoxAll.setChecked(rowItem.getSeleccionado() == 1);
        // The click stores 1 when checked and 0 otherwise, keeping the bean as the source of the
        // mark across rebinds.
        holder.chBoxAll.setOnClickListener(view -> rowItem.setSeleccionado(holder.chBoxAll.isChecked() ? 1 : 0));

        // Rebound on every call so the captured rowItem matches what this recycled view now shows.
        // The mark passed on is read at click time.
        holder.btn_ver.setOnClickListener(view -> ClickEvent.onClick(rowItem, holder.chBoxAll.isChecked()));

        // Removing the old children keeps a reused row from showing the text rows of the item it
        // displayed before.
        holder.contenido.removeAllViews();
        for(int z =0;z<rowItem.getFilas().size();z++)
        {
            String contenido = rowItem.getFilas().get(z);

            // A separate row is inflated for each string. Every direct TextView child in it is set
            // to the HTML-parsed text.
            LinearLayout template = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_tab_eventos_row,null,false);
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView){
                    ((TextView) mChild).setText(Html.fromHtml(contenido));
                }
            }

            holder.contenido.addView(template);
        }

        // Detail templates are views kept in the beans and moved between rows. A view with a
        // parent cannot be added again, so it is detached from its old container before being
        // added to lstOpciones.
        holder.lstOpciones.removeAllViews();
        for(int z = 0;z<rowItem.getLstDet().size();z++)
        {
            if (rowItem.getLstDet().get(z).getTemplate().getParent() != null)
                ((ViewGroup) rowItem.getLstDet().get(z).getTemplate().getParent()).removeView(rowItem.getLstDet().get(z).getTemplate());

            holder.lstOpciones.addView(rowItem.getLstDet().get(z).getTemplate());
        }

        return convertView;
    }

    public interface ClickEvent {
        public abstract void onClick(BeanDocAgrupado itemAngrupado,boolean marca);
    }


}
