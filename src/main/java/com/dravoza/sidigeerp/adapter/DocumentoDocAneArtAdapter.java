/*
 * Lists article-annex records as tappable rows, each showing the warehouse and type, the annex and
 * the vehicle, plus a tick icon for items marked selected. Tapping a row flips the bean's sel flag
 * and then hands the position and bean to the ClickEvent callback. The tick is drawn only in
 * getView, so a toggle shows once the row is bound again.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.DocAneArt;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.List;

public class DocumentoDocAneArtAdapter extends BaseAdapter
{
    public interface ClickEvent {
        void onClick(int position, DocAneArt rowItem);
    }

    private Context context;
    private List<DocAneArt> rowItems;
    /**
     * The constructor supplies this callback, and every row tap calls it with no null check, so it
     * must not be null.
     */
    private ClickEvent callBackObject;
    private CallBackObject callBackReubicarObject;

    public DocumentoDocAneArtAdapter(Context context, List<DocAneArt> items,ClickEvent callBackObject) {
        this.context = context;
        this.rowItems = items;
        this.callBackObject = callBackObject;
    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;
        ImageView imageView;
        ImageView check;
        TextView txt_nombre;
        TextView txt_anexo;
        TextView txt_ruc;
        TextView txt_direccion;
        ImageButton btnAction;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DocAneArt rowItem = (DocAneArt) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ViewHolder holder;

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.item_doc_ane_art, null);
            holder = new ViewHolder();

            holder.layout      = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.imageView   = (ImageView) convertView.findViewById(R.id.icon1);
            holder.check       = (ImageView) convertView.findViewById(R.id.image_checkbox);
            holder.txt_nombre  = (TextView) convertView.findViewById(R.id.nombre);
            holder.txt_anexo   = (TextView) convertView.findViewById(R.id.anexo);
            holder.txt_ruc     = (TextView) convertView.findViewById(R.id.ruc);
            holder.txt_direccion = (TextView) convertView.findViewById(R.id.direccion);
            holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.imageView.setImageResource(R.drawable.icon_car);
        // getArtAne() must return non-null for every item, because all three text lines read
        // through it.
        holder.txt_anexo.setText("Alm: " + rowItem.getCodSubAlm() + " / Tipo :  " +rowItem.getArtAne().getTipo());
        holder.txt_ruc.setText("Anexo : " + rowItem.getArtAne().getCodAne() +  " - " + rowItem.getArtAne().getNomAne());
        holder.txt_nombre.setText("Vehículo: " + rowItem.getCodArt() + " - " + rowItem.getArtAne().getDesArt());

        // GONE rather than INVISIBLE, so an unselected row reserves no space for the tick. Both
        // branches set the visibility because a recycled view may still show the previous item's
        // tick.
        if(rowItem.isSel())
        {
            holder.check.setVisibility(View.VISIBLE);
        }else{
            holder.check.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so the lambda captures this row's position and
        // bean. The flag is toggled before the callback, so the receiver sees the new value; for
        // example, false becomes true and onClick gets a bean whose isSel() is true.
        holder.layout.setOnClickListener(view -> {

            rowItem.setSel(!rowItem.isSel());
            callBackObject.onClick(position,rowItem);

        });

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
