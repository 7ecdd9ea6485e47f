/*
 * Recycler section that always shows exactly one row, inflated from R.layout.boton_siguiente. Each
 * bind copies the name and image resource from the Eventos object into the row, and a tap calls
 * the ClickEvent callback given to the constructor.
 */
package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravoza.sidigeerp.R;

public class DataSectionButton extends StatelessSection {

    String title;
    Eventos list;
    private ClickEvent ClickEvent;

    /**
     * The event is invoked without a null check when the row is tapped, so it must be non-null.
     */
    public DataSectionButton(String title, Eventos list, ClickEvent event) {
        super(new SectionParameters.Builder(R.layout.boton_siguiente)
                .build());

        this.title = title;
        this.list = list;
        this.ClickEvent = event;
    }

    @Override
    public int getContentItemsTotal() {
        // Fixed at one, so onBindItemViewHolder is only ever asked for that single row.
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        String name = list.getName();
        itemHolder.getTvItem().setText(name);
        itemHolder.getImgItem().setImageResource(list.getResId());
        // A fresh listener replaces the previous one on every bind, so a recycled view never keeps
        // a stale handler.
        itemHolder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEvent.onClick();
            }
        });
    }

    public interface ClickEvent {
        void onClick();
    }
}
