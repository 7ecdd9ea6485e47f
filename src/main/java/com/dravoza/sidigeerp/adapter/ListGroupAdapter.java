/*
 * Shows a sectioned list of ItemModel cells. Header cells become plain, non-clickable labels.
 * Other cells become rows with an icon, title, description and an optional comment line. Rows
 * whose position is in the selected-index list get a highlight background, and tapping a row
 * passes its cell to the ClickEvent callback.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ItemModel;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class ListGroupAdapter extends ArrayAdapter {

    /**
     * Positions to highlight, held by reference, so changes the caller makes show on the next
     * getView.
     */
    ArrayList<Integer> listofSelectedIndexes;

    private ClickEvent ClickEvent;

    LayoutInflater inflater;

    public ListGroupAdapter(Context context, List<ItemModel> item,
                            ArrayList<Integer> listofSelectedIndexes, ClickEvent ClickEvent) {
        super(context, 0, item);
        this.listofSelectedIndexes = listofSelectedIndexes;
        this.ClickEvent = ClickEvent;
        this.inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ItemModel cell = (ItemModel) getItem(position);

        View v = null;

        // Each call inflates a new view and ignores convertView, so a recycled header can never be
        // reused for an item row or the reverse.
        if (cell.isSectionHeader()) {

            v = inflater.inflate(R.layout.section_header, null);

            v.setClickable(false);

            TextView header = v.findViewById(R.id.section_header);
            header.setText(cell.getHeader());


        } else {

            v = inflater.inflate(R.layout.row_item_mesa, null);

            RelativeLayout layout = v.findViewById(R.id.layout);

            ImageView img = v.findViewById(R.id.icon);

            TextView title = v.findViewById(R.id.title);
            // The position is stored as a boxed Integer, so the contains check below compares it
            // with the list's Integer entries by equals.
            title.setTag(position);

            TextView dsc = v.findViewById(R.id.dsc);

            TextView commem = v.findViewById(R.id.commem);

            img.setImageResource(cell.getImageId());

            title.setText(cell.getTitle());


            dsc.setText(cell.getDescription());

            if (BOUtil.null2blank(cell.getComMem()).isEmpty())
                commem.setVisibility(View.GONE);
            else {
                commem.setVisibility(View.VISIBLE);
                commem.setText("Comentario: " + BOUtil.null2blank(cell.getComMem()));
            }


            if (listofSelectedIndexes.contains(title.getTag()))
                layout.setBackgroundColor(Color.parseColor("#FAF599"));

            else
                layout.setBackgroundColor(Color.parseColor("#FFFFFF")); // White

            // The lambda captures this cell, so the callback gets the item this row was built for.
            layout.setOnClickListener(view -> ClickEvent.onClick(cell));
        }


        return v;
    }

    public interface ClickEvent {
        void onClick(ItemModel cell);
    }
}
