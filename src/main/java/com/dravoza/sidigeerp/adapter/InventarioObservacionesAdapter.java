/*
 * Adapts a list of BeanInventarioObs rows to a list view, building each row at display time from
 * EditText fields that the beans already hold. getView inflates or reuses the row layout and
 * empties its lMain container. Then, for each EditText, it wraps a bold title label and the field
 * in a new vertical LinearLayout. The EditText instances are owned by the beans rather than the
 * row, so text typed into them stays with the bean when rows scroll away and are recycled.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanInventarioObs;

import java.util.List;

public class InventarioObservacionesAdapter extends BaseAdapter {

    Context context;
    List<BeanInventarioObs> rowItems;


    public InventarioObservacionesAdapter(Context context, List<BeanInventarioObs> items) {
        this.context = context;
        this.rowItems = items;

    }

    /*private view holder class*/
    private class ViewHolder {
        RelativeLayout layout;

        LinearLayout lMain;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final BeanInventarioObs rowItem = (BeanInventarioObs) getItem(position);
        ViewHolder holder = null;
        LayoutInflater mInflater = (LayoutInflater)
                context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);


        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_row_inventario_obs, null);
            holder = new ViewHolder();

        } else
            holder = (ViewHolder) convertView.getTag();

        // Views are looked up again on every call, recycled or not, so the holder only carries the
        // tag and caches nothing.
        holder.layout = convertView.findViewById(R.id.layout);

        holder.lMain = convertView.findViewById(R.id.lMain);

        // Clearing first stops a recycled row from still showing the wrappers built for the item
        // it displayed before.
        holder.lMain.removeAllViews();


        for (int z = 0; z < rowItem.getLstEdt().size(); z++) {
            EditText ckbox = rowItem.getLstEdt().get(z);
            ckbox.setGravity(Gravity.CENTER_HORIZONTAL);
            // 180 sp converted to pixels with the device's metrics, so the width follows the
            // user's font scale; a scaled density of 2.0 gives 360 px.
            int btnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 180, context.getResources().getDisplayMetrics());
            ckbox.setWidth(btnWidth);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

            linearLayout.setPadding(8, 0, 8, 0);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);

            linearLayout.setLayoutParams(params);

            TextView tvt = new TextView(context);
            tvt.setText(rowItem.getTitulo());
            tvt.setGravity(Gravity.CENTER_HORIZONTAL);
            tvt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvt.setTypeface(Typeface.DEFAULT_BOLD);


            if (tvt.getParent() != null)
                ((ViewGroup) tvt.getParent()).removeView(tvt);

            // The EditText belongs to the bean and may still sit in the wrapper built by an
            // earlier getView for this item. Adding a view that already has a parent throws
            // IllegalStateException, so it is detached first.
            if (ckbox.getParent() != null)
                ((ViewGroup) ckbox.getParent()).removeView(ckbox);

            linearLayout.addView(tvt, params);


            linearLayout.addView(ckbox, params);

            holder.lMain.addView(linearLayout);
        }


        convertView.setTag(holder);

        return convertView;
    }

    public int getCount() {
        return rowItems.size();
    }

    public Object getItem(int position) {
        return rowItems.get(position);
    }

    public long getItemId(int position) {
        // Finds the item again by equality search, so if the list holds equal items the id is the
        // first match's index, not necessarily position.
        return rowItems.indexOf(getItem(position));
    }


}
