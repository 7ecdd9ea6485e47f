/*
 * Lists SubAlm records with their name and total stock, each row with a fixed icon and an action
 * button. Rows are recycled through convertView with a ViewHolder kept in the tag. The two nested
 * interfaces describe callbacks that take an Anexos.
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
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class StockOtrosAlmAdapter extends BaseAdapter {
    private Context context;
    private List<SubAlm> rowItems;

    /**
     * Callback taking the Anexos for a tapped row.
     */
    public interface ClickEvent {
        public void onClick(Anexos info);
    }

    /**
     * Callback of the same shape, for selecting an Anexos.
     */
    public interface SelectEvent {
        public void onClick(Anexos info);
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    public StockOtrosAlmAdapter(Context context, List<SubAlm> items) {
        this.context = context;
        rowItems = items;
    }

    @Override
    public Object getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Equals position unless an equal item sits earlier in the list, in which case the first
        // match is returned.
        return rowItems.indexOf(getItem(position));
    }

    private class ViewHolder {
        ImageView imageView;
        TextView txt_descripcion;
        TextView txt_url;
        RelativeLayout layout;
        ImageButton btnAction;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        SubAlm rowItem = (SubAlm) getItem(position);
        LayoutInflater mInflater = (LayoutInflater)
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Only new rows are inflated and have their child views looked up; reused rows take the
        // holder from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.items_stock_otros_alm, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // The name is passed through BOUtil.null2blank before it is shown.
        holder.txt_descripcion.setText(""+BOUtil.null2blank(rowItem.getNomSubAlm()));

        // Example: a total of 25 shows as "Stock : 25 ".
        holder.txt_url.setText("Stock : " + rowItem.getStkTot() + " ");
        holder.imageView.setImageResource(R.drawable.ic_add_product);

        // Setting a listener makes each of these views clickable, so taps on them are taken here
        // and do nothing instead of reaching the list's item click. The listeners are set again on
        // every bind, replacing those left on a reused row.
        holder.txt_descripcion.setOnClickListener(v->{
        });

        holder.txt_url.setOnClickListener(v->{
        });

        holder.imageView.setOnClickListener(v->{
        });

        holder.btnAction.setOnClickListener(v->{

        });

        return convertView;
    }

}
