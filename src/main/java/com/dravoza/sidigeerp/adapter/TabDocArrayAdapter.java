package com.dravoza.sidigeerp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;

import java.util.ArrayList;

/**
 * Array adapter of HTML row strings; rows whose position appears in the selected-index list are
 * painted highlight yellow, the rest grey.
 */
public class TabDocArrayAdapter extends ArrayAdapter<String>implements Filterable{

    TextView tv;

    ArrayList<Integer> listofSelectedIndexes; // here we will keep list of selected indexes for using cell color selectiontoggle and all

    /**
     * The selected-index list is kept by reference, so changes made by the caller show up on the
     * next getView without a copy.
     */
    public TabDocArrayAdapter(Context context, ArrayList<Integer> listofSelectedIndexes, ArrayList<String> listaCampos) {
        super(context, 0,listaCampos);
        this.listofSelectedIndexes = listofSelectedIndexes;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        String item = getItem(position);

        // A fresh row is inflated on every call and convertView is never reused, so no colour or
        // tag from a recycled row can carry over.
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.plantilla_tabdoc_item, parent, false);


        tv = convertView.findViewById(R.id.tabDoc);
        tv.setTag(position);
        tv.setText(Html.fromHtml(item.toString()));
        // The tag holds the boxed position, so contains() matches by Integer value against the
        // selected list.
        if(listofSelectedIndexes.contains(tv.getTag())){
            tv.setBackgroundColor(Color.parseColor("#FAF599"));
        }
        else{
            tv.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }


        // Return the completed view to render on screen

        return convertView;
    }
}
