/*
 * Keeps displayNodes, the flattened list of visible nodes, in step with the tree: the constructor
 * and refresh rebuild it from the roots, and a row click splices a node's visible descendants in
 * or out just below it with matching range notifications. Each node's content gives a layout id,
 * used both as the view type and as the layout to inflate, and the TreeViewBinder with that same
 * layout id builds and fills the holder.
 */
package com.dravoza.sidigeerp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravoza.sidigeerp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeNode as a flat list: each root, and under every expanded node its children,
 * indented by depth. A row click reports btnView 0, its search button (tv_button) 1 and its edit
 * button (tv_button_edit) 2 to the listener; unless the listener returns true, a row click on a
 * node with children then expands or collapses it.
 */
public class TreeViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Left padding per tree level in pixels: depth 2 gives 60.
     */
    private static final int INDENT_PX = 30;

    /**
     * Depth-first order: a node is followed directly by all its visible descendants, which is what
     * lets a toggle touch one contiguous range.
     */
    private final List<TreeNode> displayNodes = new ArrayList<>();
    private final List<? extends TreeViewBinder> viewBinders;
    private OnTreeNodeListener onTreeNodeListener;

    public TreeViewAdapter(List<TreeNode> nodes, List<? extends TreeViewBinder> viewBinders) {
        this.viewBinders = viewBinders;
        addVisible(nodes);
    }

    public void setOnTreeNodeListener(OnTreeNodeListener onTreeNodeListener) {
        this.onTreeNodeListener = onTreeNodeListener;
    }

    /**
     * Shows the given roots again, with the current expand state of every node.
     */
    public void refresh(List<TreeNode> treeNodes) {
        displayNodes.clear();
        addVisible(treeNodes);
        notifyDataSetChanged();
    }

    private void addVisible(List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            displayNodes.add(node);
            if (node.isExpand()) {
                addVisible(node.getChildList());
            }
        }
    }

    @Override
    public int getItemCount() {
        return displayNodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The content's layout id doubles as view type, so nodes with equal layouts share recycled
        // holders.
        return displayNodes.get(position).getContent().getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return binderFor(viewType).provideViewHolder(view);
    }

    private TreeViewBinder binderFor(int layoutId) {
        for (TreeViewBinder binder : viewBinders) {
            if (binder.getLayoutId() == layoutId) {
                return binder;
            }
        }
        // Every layout id that a node's content can return needs a binder with the same id, or
        // creating or binding its row throws.
        throw new IllegalStateException("No binder for layout " + layoutId);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TreeNode node = displayNodes.get(position);
        View row = holder.itemView;
        // Only the left padding changes; top, right and bottom keep the layout's values.
        row.setPadding(node.getHeight() * INDENT_PX, row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        // Listeners capture the holder, not the position, so a click reads the position current at
        // click time.
        row.setOnClickListener(v -> onNodeClick(holder, 0));
        View btnSearch = row.findViewById(R.id.tv_button);
        // The buttons are optional; rows whose layout lacks them get only the row click.
        if (btnSearch != null) {
            btnSearch.setOnClickListener(v -> onNodeClick(holder, 1));
        }
        View btnEdit = row.findViewById(R.id.tv_button_edit);
        if (btnEdit != null) {
            btnEdit.setOnClickListener(v -> onNodeClick(holder, 2));
        }
        binderFor(getItemViewType(position)).bindView(holder, position, node);
    }

    private void onNodeClick(RecyclerView.ViewHolder holder, int btnView) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the holder has no current adapter position, e.g. while an update is
        // pending, so the click is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        TreeNode node = displayNodes.get(position);
        if (onTreeNodeListener != null && onTreeNodeListener.onClick(node, holder, btnView)) {
            return;
        }
        if (btnView != 0 || node.isLeaf()) {
            return;
        }
        if (node.isExpand()) {
            // Example: a node at position 2 with three visible descendants clears subList(3, 6),
            // positions 3 to 5, and notifies range start 3, count 3.
            int removed = countVisibleBelow(node);
            node.collapse();
            displayNodes.subList(position + 1, position + 1 + removed).clear();
            notifyItemRangeRemoved(position + 1, removed);
        } else {
            node.expand();
            List<TreeNode> shown = new ArrayList<>();
            // Children are gathered recursively, so descendants still marked expanded from earlier
            // reappear at once, not just direct children.
            collectVisible(node, shown);
            displayNodes.addAll(position + 1, shown);
            notifyItemRangeInserted(position + 1, shown.size());
        }
    }

    private void collectVisible(TreeNode node, List<TreeNode> out) {
        // The child list holds raw TreeNode, hence the casts.
        for (Object child : node.getChildList()) {
            out.add((TreeNode) child);
            if (((TreeNode) child).isExpand()) {
                collectVisible((TreeNode) child, out);
            }
        }
    }

    private int countVisibleBelow(TreeNode node) {
        List<TreeNode> shown = new ArrayList<>();
        collectVisible(node, shown);
        return shown.size();
    }

    /**
     * onClick gets the tapped node, its holder and which part was tapped (0 row, 1 search button,
     * 2 edit button); returning true stops the adapter's own expand/collapse. onToggle is for the
     * listener's own use to animate the row: the adapter never calls it.
     */
    public interface OnTreeNodeListener {
        boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int btnView);

        void onToggle(boolean isExpand, RecyclerView.ViewHolder holder);
    }
}
