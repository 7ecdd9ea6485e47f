/*
 * Holds one node of a mutable tree: addChild links both directions (child list and parent),
 * removeAll undoes both for every child, and the parent chain is what getHeight counts to give the
 * indentation depth.
 */
package com.dravoza.sidigeerp.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree shown by TreeViewAdapter. Its content says which layout draws it; its
 * children are shown only while it is expanded.
 */
public class TreeNode<T extends LayoutItemType> {

    public T content;
    private TreeNode parent;
    private final List<TreeNode> childList = new ArrayList<>();
    private boolean isExpand;

    public TreeNode(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildList() {
        return childList;
    }

    /**
     * Returns this node, not the child, so calls chain: a.addChild(b).addChild(c) gives a two
     * children.
     */
    public TreeNode<T> addChild(TreeNode node) {
        childList.add(node);
        node.parent = this;
        return this;
    }

    /**
     * Clears each child's parent first, so detached children report height 0 again.
     */
    public void removeAll() {
        for (TreeNode child : childList) {
            child.parent = null;
        }
        childList.clear();
    }

    public boolean isLeaf() {
        return childList.isEmpty();
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void expand() {
        isExpand = true;
    }

    public void collapse() {
        isExpand = false;
    }

    /**
     * Depth from the root, which is 0.
     */
    public int getHeight() {
        int height = 0;
        // Counts parent links, e.g. a grandchild of a root walks two links and returns 2.
        for (TreeNode p = parent; p != null; p = p.parent) {
            height++;
        }
        return height;
    }
}
