/*
 * Shows each string as a bold row prefixed with its one-based number, so item "ABC" at position 2
 * reads "3 - ABC". Each call inflates a new item_datalogic row and ignores convertView, and the tv
 * field only keeps the view from the latest call.
 */
package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;

import java.util.ArrayList;

public class EventosScanListAdapter extends ArrayAdapter<String> implements Filterable {
    TextView tv;

    public EventosScanListAdapter(Context context, ArrayList<String> ListaElementos) {
        super(context, 0, ListaElementos);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String item = getItem(position);

        int pos = position + 1;
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_datalogic, parent, false);

        tv = (TextView) itemView.findViewById(R.id.tabDoc);
        tv.setTag(position);
        tv.setText(Html.fromHtml("<b>"+pos+"</b> - <b>" + item.toString() + "</b>"));
        return itemView;
    }
}
