/*
 * Adapts a list of AnexoLocal entries to rows inflated from items_anexo_local, with each row's
 * views cached in a ViewHolder. getView writes no item data into the views. Its three listeners,
 * on the url text, the icon and the action button, each consult the shared BOUtil guard before
 * stamping BOUtil.mLastBsq. Count, item and id all come straight from the given list.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnexoLocal;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class AnexoLocalAdapter extends BaseAdapter {

    private Context context;
    private List<AnexoLocal> rowItems;

    public AnexoLocalAdapter(Context context, List<AnexoLocal> items) {
        this.context = context;
        this.rowItems = items;
    }

    private class ViewHolder {
        TextView txt_descripcion;
        TextView txt_url;
        ImageView imageView;
        RelativeLayout layout;
        ImageButton btnAction;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        final AnexoLocal rowItem = (AnexoLocal) getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A row is inflated only when none is recycled, and its views are kept in the tag for
        // later binds.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.items_anexo_local, null);
            holder = new ViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.txt_descripcion = (TextView) convertView.findViewById(R.id.descripcion);
            holder.txt_url = (TextView) convertView.findViewById(R.id.url);
            holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
            holder.btnAction = (ImageButton) convertView.findViewById(R.id.btnAction);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // clicks only record the time used by the repeated-click guard
        holder.txt_url.setOnClickListener(view -> {
            // evalBlockButton decides whether the click goes on. A false result returns first, so
            // an ignored click leaves mLastBsq unchanged.
            if (!BOUtil.evalBlockButton()) {
                return;
            }
            // elapsedRealtime counts from boot and keeps running in deep sleep, so the stamp does
            // not move when the wall clock is changed.
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
        });

        holder.imageView.setOnClickListener(view -> {
            if (!BOUtil.evalBlockButton()) {
                return;
            }
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
        });
        holder.btnAction.setOnClickListener(view -> {
            if (!BOUtil.evalBlockButton()) {
                return;
            }
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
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

    /**
     * The id is the first index of an element equal to this row, which equals position unless an
     * earlier element is equal.
     */
    @Override
    public long getItemId(int position) {
        return rowItems.indexOf(getItem(position));
    }
}
