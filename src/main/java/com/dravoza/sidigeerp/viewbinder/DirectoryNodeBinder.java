/*
 * Binds a tree node whose content is a Dir into an item_dir row: the name, an arrow rotated by
 * expansion state, a type icon, state icons, a location checkbox and the search and edit buttons.
 * The ViewHolder looks up its child views once, and bindView then sets each property it controls
 * again on every call, so a row bound to one node shows nothing left over from an earlier node.
 * Location checkboxes read and write the static list BOUtil.lstIdUbi, so ticks outlive a bind and
 * are shared with any other code using that list. The two constructor flags decide whether
 * non-main nodes show the search and edit buttons.
 */
package com.dravoza.sidigeerp.viewbinder;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewBinder;
import com.dravoza.sidigeerp.bean.Dir;
import com.dravoza.sidigeerp.bean.DirManUbi;
import com.dravoza.sidigeerp.bean.DirManUbiEditable;
import com.dravoza.sidigeerp.gui.ManArtDetActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

public class DirectoryNodeBinder extends TreeViewBinder<DirectoryNodeBinder.ViewHolder> {


    /**
     * Decides whether the search button shows for non-main nodes; both constructors set it.
     */
    private boolean showButton = false;
    private boolean showButtonEdit=false;
    /**
     * With this constructor showButtonEdit keeps its false default, so the edit button never
     * shows.
     */
    public DirectoryNodeBinder(boolean showButton){
        this.showButton=showButton;
    }
    public DirectoryNodeBinder(boolean showButtonSearch,boolean showButtonEdit) {
        this.showButton=showButtonSearch;
        this.showButtonEdit=showButtonEdit;

    }
    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindView(ViewHolder holder, int position, TreeNode node) {
        int rotateDegree;
        // Clears the rotation and image first, so the arrow does not keep a rotation from an
        // earlier bind before the new one is applied.
        holder.ivArrow.setRotation(0);
        holder.ivArrow.setImageResource(R.drawable.ic_keyboard_arrow_right_black);
        // An expanded node turns the right-pointing arrow 90 degrees; a collapsed node leaves it
        // at 0.
        if (node.isExpand()) {
            rotateDegree = 90;
        } else {
            rotateDegree = 0;
        }
        holder.ivArrow.setRotation(rotateDegree);
        // Content that is not a Dir throws ClassCastException here, before anything else about the
        // row is set.
        Dir dirNode = (Dir) node.getContent();
        holder.tvName.setText(dirNode.dirName);
        if(node.isExpand()){
            holder.selected.setChecked(true);
        }else{
            holder.selected.setChecked(false);
        }
        // Both branches hide the selected box; only the non-leaf branch makes the arrow visible.
        if(node.isLeaf()){
            holder.selected.setVisibility(View.GONE);
        }else{
            holder.ivArrow.setVisibility(View.VISIBLE);
            holder.selected.setVisibility(View.GONE);
        }
        // The DirManUbiEditable test comes first, so content of that type never reaches the
        // DirManUbi branch.
        holder.selectedUbi.setVisibility(View.GONE);
        if(node.getContent() instanceof DirManUbiEditable) {
            DirManUbiEditable oObj = (DirManUbiEditable) node.getContent();
            // The click handler acts only when this id is above -1.
            int idUbi = BOUtil.null2Int(oObj.codigo);
            if (oObj.isSeleccionadble()) {

                holder.selectedUbi.setVisibility(View.VISIBLE);
                holder.selectedUbi.setEnabled(true);
            } else {
                holder.selectedUbi.setVisibility(View.GONE);
                holder.selectedUbi.setEnabled(false);
            }
            // The handler runs after the box has toggled, so isChecked gives the new state.
            // Unticking removes only the first matching id: with the list [5, 7], unticking 7
            // removes index 1 and leaves [5]. Ticking appends the id. The listener is attached
            // even when the box is hidden and disabled.
            holder.selectedUbi.setOnClickListener(view -> {
                if(idUbi>-1){
                    if(holder.selectedUbi.isChecked() == false){
                        for(int x=0 ; x< BOUtil.lstIdUbi.size() ; x++){
                            if(idUbi == BOUtil.lstIdUbi.get(x)){
                                BOUtil.lstIdUbi.remove(x);
                                break;
                            }
                        }
                    }else{
                        BOUtil.lstIdUbi.add(idUbi);
                    }
                }
            });
            // The box is set from the shared list on every bind, so a recycled row does not keep
            // a tick from a previous node.
            holder.selectedUbi.setChecked(BOUtil.lstIdUbi.contains(idUbi));		/* Fin Binder CheckBox */
        }else if(node.getContent() instanceof DirManUbi){
            DirManUbi oObj = (DirManUbi) node.getContent();
            // null2blank keeps a null state from breaking the switch on the string. Any value
            // other than LIBRE, OCUPADO or RESERVADO hides all three icons.
            switch (BOUtil.null2blank(oObj.getsEstado())){
                case "LIBRE":
                    holder.iv_estado_libre.setVisibility(View.VISIBLE);
                    holder.iv_estado_ocupado.setVisibility(View.GONE);
                    holder.iv_estado_reservado.setVisibility(View.GONE);
                    break;
                case "OCUPADO":
                    holder.iv_estado_libre.setVisibility(View.GONE);
                    holder.iv_estado_ocupado.setVisibility(View.VISIBLE);
                    holder.iv_estado_reservado.setVisibility(View.GONE);
                    break;
                case "RESERVADO":
                    holder.iv_estado_libre.setVisibility(View.GONE);
                    holder.iv_estado_ocupado.setVisibility(View.GONE);
                    holder.iv_estado_reservado.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.iv_estado_libre.setVisibility(View.GONE);
                    holder.iv_estado_ocupado.setVisibility(View.GONE);
                    holder.iv_estado_reservado.setVisibility(View.GONE);
                    break;
            }
            // For a non-selectable DirManUbi the checkbox stays hidden by the reset before the
            // type checks.
            if (oObj.isSeleccionadble()) {
                holder.selectedUbi.setVisibility(View.VISIBLE);
                holder.selectedUbi.setEnabled(true);
                int idUbi = BOUtil.null2Int(oObj.codigo);
                // Same add and remove logic as the editable branch, keyed on this entry's codigo.
                holder.selectedUbi.setOnClickListener(view -> {
                    if(idUbi>-1){
                        if(holder.selectedUbi.isChecked() == false){
                            for(int x=0 ; x< BOUtil.lstIdUbi.size() ; x++){
                                if(idUbi == BOUtil.lstIdUbi.get(x)){
                                    BOUtil.lstIdUbi.remove(x);
                                    break;
                                }
                            }
                        }else{
                            BOUtil.lstIdUbi.add(idUbi);
                        }
                    }
                });
                holder.selectedUbi.setChecked(BOUtil.lstIdUbi.contains(idUbi));
            }
        }

        // The name that matches lastItemSel, ignoring case, gets the highlight colours.
        // lastItemSel is the receiver of the call, so it must not be null here. Every other row
        // gets white background and black text again.
        if(ManArtDetActivity.lastItemSel.equalsIgnoreCase(dirNode.dirName)){
            holder.tvName.setBackgroundColor(Color.parseColor("#FAF599"));
            holder.tvName.setTextColor(Color.parseColor("#003d73"));
        }else{
            holder.tvName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.tvName.setTextColor(Color.parseColor("#000000"));
        }
        if(BOUtil.null2blank(dirNode.xSubArt).length() == 0){
            holder.tv_button_edit.setVisibility(View.GONE);
        }
        else{
            holder.tv_button_edit.setVisibility(View.VISIBLE);
        }
        if(dirNode.tipo.equals("1")){
            holder.tvButton.setVisibility(View.GONE);
        }
        // tipo picks one of three type icons: "1" shows ivArrow1, "2" shows ivArrow2, and any
        // other value shows ivArrow3. tipo must not be null, since equals is called on it.
        if(dirNode.tipo.equals("1")){
            holder.ivArrow1.setVisibility(View.VISIBLE);
            holder.ivArrow2.setVisibility(View.GONE);
            holder.ivArrow3.setVisibility(View.GONE);
        }
        else if(dirNode.tipo.equals("2")){
            holder.ivArrow1.setVisibility(View.GONE);
            holder.ivArrow2.setVisibility(View.VISIBLE);
            holder.ivArrow3.setVisibility(View.GONE);
        }else{
            holder.ivArrow1.setVisibility(View.GONE);
            holder.ivArrow2.setVisibility(View.GONE);
            holder.ivArrow3.setVisibility(View.VISIBLE);
        }
        // Outside main nodes, the edit button follows the constructor flag.
        if(showButtonEdit==false) {
            holder.tv_button_edit.setVisibility(View.GONE);
        } else {
            holder.tv_button_edit.setVisibility(View.VISIBLE);
        }
        // Main nodes never show either button. Other nodes show the search button only when
        // showButton is set.
        if(dirNode.isMainNode){
            holder.tvButton.setVisibility(View.GONE);
            holder.tv_button_edit.setVisibility(View.GONE);
        }else{
            if(showButton==false){
                holder.tvButton.setVisibility(View.GONE);
            }else{
                holder.tvButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        // The layout must hold every id the ViewHolder looks up, because bindView uses each view
        // without a null check.
        return R.layout.item_dir;
    }

    /**
     * Holds the row's child views, looked up once when the holder is built, so bindView does not
     * search the view tree on every bind.
     */
    public static class ViewHolder extends TreeViewBinder.ViewHolder {

        private ImageView ivArrow;
        private CheckBox selected;
        private CheckBox selectedUbi;
        private TextView tvName;
        private Button tvButton;
        private Button tv_button_edit;
        private ImageView ivArrow1;
        ImageView ivArrow2;
        ImageView ivArrow3;

        private ImageView iv_estado_libre;
        private ImageView iv_estado_reservado;
        private ImageView iv_estado_ocupado;

        /**
         * findViewById gives null for an id missing from the layout, and bindView would then fail
         * the first time it uses that view.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.ivArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);

            this.iv_estado_libre = (ImageView) rootView.findViewById(R.id.iv_estado_libre);
            this.iv_estado_reservado = (ImageView) rootView.findViewById(R.id.iv_estado_reservado);
            this.iv_estado_ocupado = (ImageView) rootView.findViewById(R.id.iv_estado_ocupado);

            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvButton = (Button) rootView.findViewById(R.id.tv_button);
            this.tv_button_edit = (Button) rootView.findViewById(R.id.tv_button_edit);
            ivArrow1 = (ImageView) rootView.findViewById(R.id.iv_arrow1);
            ivArrow2 = (ImageView) rootView.findViewById(R.id.iv_arrow2);
            ivArrow3 = (ImageView) rootView.findViewById(R.id.iv_arrow3);
            this.selected = (CheckBox) rootView.findViewById(R.id.selected);
            this.selectedUbi = (CheckBox) rootView.findViewById(R.id.selectedUbi);
        }

        /**
         * Only the arrow, the expansion checkbox and the name are exposed outside the binder.
         */
        public ImageView getIvArrow() {
            return this.ivArrow;
        }

        public CheckBox getSelected() {
            return selected;
        }

        public TextView getTvName() {
            return tvName;
        }
    }
}
