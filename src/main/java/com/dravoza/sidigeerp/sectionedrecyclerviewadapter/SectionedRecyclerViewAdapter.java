/*
 * Keeps an ordered list of StatelessSection objects and maps each global position onto a section
 * by walking the list and summing each section's row total. getItemViewType encodes section and
 * kind, onCreateViewHolder decodes it to pick that section's layout and holder, and
 * onBindViewHolder walks the list again to hand the section its local index. Sections must not
 * change between these calls unless the adapter is notified.
 */
package com.dravoza.sidigeerp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that shows its sections one after another. Each section keeps its own
 * layouts, so the view type carries the section index (index * VIEW_TYPE_QTY + kind) and
 * getSectionItemViewType gives back only the kind, e.g. for a GridLayoutManager span lookup.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    /**
     * Number of kinds; it must stay above the largest kind so the division and remainder decoding
     * keep working.
     */
    private static final int VIEW_TYPE_QTY = 3;

    private final List<StatelessSection> sections = new ArrayList<>();

    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    /**
     * Nothing is notified here; the caller must refresh the RecyclerView after changing sections.
     */
    public void removeAllSections() {
        sections.clear();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (StatelessSection section : sections) {
            count += section.getSectionItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            StatelessSection section = sections.get(i);
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                // Example: section 0 with a header and 3 items has total 4; position 5 falls in
                // section 1 at local row 1, an item, giving 1*3+2=5.
                return i * VIEW_TYPE_QTY + kindAt(section, position - start);
            }
            start += total;
        }
        // Reached when position is at or past getItemCount.
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    /**
     * One of VIEW_TYPE_HEADER, VIEW_TYPE_FOOTER or VIEW_TYPE_ITEM_LOADED for the row at position.
     */
    public int getSectionItemViewType(int position) {
        // For the value 5 above, 5 % 3 gives 2, VIEW_TYPE_ITEM_LOADED.
        return getItemViewType(position) % VIEW_TYPE_QTY;
    }

    private int kindAt(StatelessSection section, int posInSection) {
        if (section.hasHeader() && posInSection == 0) {
            return VIEW_TYPE_HEADER;
        }
        // The section's last row; with a header, a footer and no items this is local row 1.
        if (section.hasFooter() && posInSection == section.getSectionItemsTotal() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        return VIEW_TYPE_ITEM_LOADED;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType / 3 recovers the section index, e.g. 5 / 3 = 1.
        StatelessSection section = sections.get(viewType / VIEW_TYPE_QTY);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType % VIEW_TYPE_QTY) {
            case VIEW_TYPE_HEADER:
                return section.getHeaderViewHolder(inflater.inflate(section.getHeaderResourceId(), parent, false));
            case VIEW_TYPE_FOOTER:
                return section.getFooterViewHolder(inflater.inflate(section.getFooterResourceId(), parent, false));
            default:
                View view = inflater.inflate(section.getItemResourceId(), parent, false);
                return section.getItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections) {
            int total = section.getSectionItemsTotal();
            if (position < start + total) {
                int posInSection = position - start;
                switch (kindAt(section, posInSection)) {
                    case VIEW_TYPE_HEADER:
                        section.onBindHeaderViewHolder(holder);
                        break;
                    case VIEW_TYPE_FOOTER:
                        section.onBindFooterViewHolder(holder);
                        break;
                    default:
                        // Subtracting the header makes item indexes start at 0, e.g. local row 1
                        // becomes item 0.
                        section.onBindItemViewHolder(holder, section.hasHeader() ? posInSection - 1 : posInSection);
                }
                // A position past the last section falls through the loop and binds nothing.
                return;
            }
            start += total;
        }
    }
}
