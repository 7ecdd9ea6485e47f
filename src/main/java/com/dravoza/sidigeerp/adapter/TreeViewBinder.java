/*
 * Base of the per-layout row binders of a tree RecyclerView: a subclass creates its holder once
 * per inflated row and fills it each time a TreeNode lands at a position.
 */
package com.dravoza.sidigeerp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the nodes whose content has the same layout id as this binder (getLayoutId): it makes the
 * holder for an inflated row and fills it for a node.
 */
public abstract class TreeViewBinder<VH extends RecyclerView.ViewHolder> implements LayoutItemType {

    public abstract VH provideViewHolder(View itemView);

    public abstract void bindView(VH holder, int position, TreeNode node);

    /**
     * Bare holder that keeps only the row's root view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }
}
