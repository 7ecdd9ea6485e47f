/*
 * Lists Maetabdet records as a section, reusing ItemViewHolderApkDir with the
 * section_item_maetabdet layout. Each row shows the code and description as its title, the
 * auxiliary text, the first filter option and the active flag. Both buttons pass the record to the
 * CallBackObject.
 */
package com.dravoza.sidigeerp.component;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class DataSectionImpMaetabDet extends StatelessSection {
    private String sOpc = "";
    private String sForeColor = "";
    private String sBackColor = "";
    private String title;
    private List<Maetabdet> list;
    private CallBackObject callBackObject;

    public DataSectionImpMaetabDet(String title, List<Maetabdet> list,
                                   CallBackObject callBackObject) {
        super(new SectionParameters.Builder(R.layout.section_item_maetabdet)
                .build());
        this.callBackObject = callBackObject;
        this.title = title;
        this.list = list;
    }

    @Override
    public int getContentItemsTotal() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // return a custom instance of ViewHolder for the items of this section
        return new ItemViewHolderApkDir(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
        final ItemViewHolderApkDir itemHolder = (ItemViewHolderApkDir) holder;

        final Maetabdet obj = list.get(position);

        // Example: code 01 with description Caja gives the title 01 - Caja.
        itemHolder.tvItem.setText(obj.getCodIte() + " - " + obj.getDesIte());
        itemHolder.tvItemDet.setText(obj.getDesAux());
        itemHolder.tvOption.setText(BOUtil.null2blank(obj.getFilOpc01()));

        // Every row uses the same fixed icon.
        itemHolder.imgItem.setImageResource(R.mipmap.ic_tareas);

        // Reflects the record's Activo value as it is when the row binds.
        itemHolder.cbItem.setChecked(BOUtil.null2Boolean(obj.getActivo()));

        // Both buttons send the same record, so the callback can't tell which one was pressed.
        itemHolder.btn.setOnClickListener(v -> callBackObject.click(obj));

        // Returning false leaves long clicks unhandled.
        itemHolder.rootView.setOnLongClickListener(view -> false);

        itemHolder.btnEditar.setOnClickListener(v -> {
            callBackObject.click(obj);
        });

    }
}
