/*
 * Binds a tree node whose content is a FileSdg into an item_file row, showing only its file name.
 * The ViewHolder finds the name view and a button once. bindView sets only the text and leaves the
 * button as the layout defines it.
 */
package com.dravoza.sidigeerp.viewbinder;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewBinder;
import com.dravoza.sidigeerp.bean.FileSdg;

public class FileNodeBinder extends TreeViewBinder<FileNodeBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        // Content that is not a FileSdg throws ClassCastException here.
        FileSdg fileNode= (FileSdg) node.getContent();
        holder.tvName.setText(fileNode.fileName);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_file;
    }

    /**
     * A non-static inner class, so each holder is tied to a binder instance, which
     * provideViewHolder supplies.
     */
    public class ViewHolder extends TreeViewBinder.ViewHolder {
        public TextView tvName;
        public Button tvButton;

        public ViewHolder(View rootView) {
            super(rootView);
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvButton = (Button) rootView.findViewById(R.id.tv_button);
        }
    }
}
