/*
 * Takes its layout ids from SectionParameters once, in the constructor, and derives hasHeader,
 * hasFooter and the row total from them; SectionedRecyclerViewAdapter calls these to place rows,
 * then calls the get*ViewHolder and onBind* methods for each kind. Header and footer default to a
 * bare holder and an empty bind, so a subclass overrides them only when it fills those views.
 */
package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * One block of rows inside a SectionedRecyclerViewAdapter: an optional header, the content items
 * and an optional footer, each inflated from the layouts named in its SectionParameters.
 * Subclasses supply the item count, the item holder and the item binding.
 */
public abstract class StatelessSection {

    private final int itemResourceId;
    /**
     * Null means the section has no header; the same rule holds for footerResourceId.
     */
    private final Integer headerResourceId;
    private final Integer footerResourceId;

    public StatelessSection(SectionParameters sectionParameters) {
        this.itemResourceId = sectionParameters.itemResourceId;
        this.headerResourceId = sectionParameters.headerResourceId;
        this.footerResourceId = sectionParameters.footerResourceId;
    }

    public final int getItemResourceId() {
        return itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    public final Integer getFooterResourceId() {
        return footerResourceId;
    }

    public final boolean hasHeader() {
        return headerResourceId != null;
    }

    public final boolean hasFooter() {
        return footerResourceId != null;
    }

    /**
     * Rows the section takes in the list: its items plus the header and footer when it has them.
     */
    public final int getSectionItemsTotal() {
        // Example: 4 items plus header and footer give 6 rows; with neither, 4.
        return getContentItemsTotal() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    /**
     * Read again on every total, so a changed count shows up at the adapter's next query.
     */
    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    /**
     * position is the item's index inside this section, starting at 0 after the header.
     */
    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public RecyclerView.ViewHolder getFooterViewHolder(View view) {
        return new SimpleViewHolder(view);
    }

    public void onBindFooterViewHolder(RecyclerView.ViewHolder holder) {
    }

    /**
     * Holder for a header or footer whose section binds nothing in it.
     */
    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }
}
