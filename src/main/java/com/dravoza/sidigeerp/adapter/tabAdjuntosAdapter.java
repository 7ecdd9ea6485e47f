/*
 * Renders each BeanDocAgrupado as a row with a checkbox, a view button, a block of HTML text lines
 * and a block of option views. getView recycles views through a ViewHolder, then on every bind
 * clears and refills both blocks. contenido gets one inflated layout_tab_eventos_row per string in
 * getFilas, and lstOpciones receives the template views held by the entries of getLstDet. Tapping
 * the button hands the row's bean and the checkbox's current state to the ClickEvent given to the
 * constructor.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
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

public class tabAdjuntosAdapter  extends BaseAdapter {


    List<BeanDocAgrupado> rowItems = new ArrayList<BeanDocAgrupado>();
    Context context;
    /**
     * Receiver for view-button taps. The field has the same name as its interface type.
     */
    private ClickEvent ClickEvent;


    public tabAdjuntosAdapter(Context context,List<BeanDocAgrupado> items,ClickEvent ClickEvent) {
        this.context = context;
        this.rowItems = items;
        this.ClickEvent = ClickEvent;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        BeanDocAgrupado rowItem = (BeanDocAgrupado) getItem(position);

        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_tab_eventos, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.chBoxAll = (CheckBox) convertView.findViewById(R.id.chBoxAll);
            holder.btn_ver = (Button) convertView.findViewById(R.id.btn_ver);
            holder.contenido = (LinearLayout) convertView.findViewById(R.id.contenido);
            holder.lstOpciones = (LinearLayout) convertView.findViewById(R.id.lstOpciones);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        final ViewHolder finalHolder = holder;
        // The checkbox is read when the button is tapped, not when the row is bound, so the
        // callback gets the state the user left it in.
        holder.btn_ver.setOnClickListener(view ->
                ClickEvent.onClick(rowItem,finalHolder.chBoxAll.isChecked())
        );

        // A recycled view still holds the previous item's text rows. Without clearing first, rows
        // from earlier items would pile up under the new ones.
        holder.contenido.removeAllViews();
        for(int z=0;z<rowItem.getFilas().size();z++){
            String contenido = rowItem.getFilas().get(z);
            LinearLayout template = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_tab_eventos_row, null, false);
            // Only direct TextView children of the template get the HTML text. TextViews nested
            // inside child layouts keep their layout text.
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; ++i) {
                View mChild = template.getChildAt(i);

                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText(Html.fromHtml(contenido));
                }
            }
            holder.contenido.addView(template);
        }

        // Clearing also detaches the templates this row showed before. The parent check below
        // therefore only acts on a template still attached elsewhere, such as in another row's
        // lstOpciones.
        holder.lstOpciones.removeAllViews();
        for(int z=0;z<rowItem.getLstDet().size();z++){
            // a template view can only have one parent, so detach it from the previous one first
            if(rowItem.getLstDet().get(z).getTemplate().getParent()!=null)
            {
                ((ViewGroup) rowItem.getLstDet().get(z).getTemplate().getParent())
                        .removeView(rowItem.getLstDet().get(z).getTemplate());
            }

            // The template View instance is stored in the model item, so the same view object
            // moves between rows as rows are recycled, carrying its state with it.
            holder.lstOpciones.addView(rowItem.getLstDet().get(z).getTemplate());
        }

        return convertView;
    }


    /*private view holder class*/
    private class ViewHolder {
        LinearLayout  contenido ,lstOpciones;
        Button btn_ver;
        RelativeLayout layout;
        CheckBox chBoxAll;
    }

    /**
     * Callback for btn_ver. It receives the row's bean and whether chBoxAll was checked at the
     * moment of the tap.
     */
    public interface ClickEvent {
        void onClick(BeanDocAgrupado objselected,boolean checkstate);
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
        // indexOf returns the first equal element, so equal beans share the lower position as
        // their id.
        return rowItems.indexOf(getItem(position));
    }
}
