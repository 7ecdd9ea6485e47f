/*
 * Lists Maetabdet records as ordered fields. DesAux1 is the title, DesAux is the detail, and a
 * position taken from the item code is shown as the order. The Activo flag sets the checkbox, and
 * the edit button passes the record to the CallBackObject.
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

public class DataSectionListadoCampos extends StatelessSection {
    private String title;
    private List<Maetabdet> list;
    private CallBackObject callBackObject;

    public DataSectionListadoCampos(String title, List<Maetabdet> list,
                                    CallBackObject callBackObject) {
        super(new SectionParameters.Builder(R.layout.section_item_campos_listado)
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
        return new CamposViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
        final CamposViewHolder itemHolder = (CamposViewHolder) holder;

        final Maetabdet oMaetabDet = list.get(position);
        // The order is everything after the first five characters of the code, so ABCDE12 gives
        // 12. A code of exactly five characters gives an empty order, and a shorter code makes
        // substring throw.
        String posicion = oMaetabDet.getCodIte().substring(5);
        itemHolder.tvTitulo.setText(oMaetabDet.getDesAux1());
        itemHolder.tvDetalle.setText(oMaetabDet.getDesAux());
        itemHolder.tvOption.setText("Orden : " + posicion);
        itemHolder.cbVer.setChecked(BOUtil.null2Boolean(oMaetabDet.getActivo()));
        itemHolder.imgItem.setImageResource(R.mipmap.ic_tareas);
        // Returning false leaves long clicks unhandled.
        itemHolder.rootView.setOnLongClickListener(view -> false);
        // The callback receives the record itself rather than the row position.
        itemHolder.btnEditar.setOnClickListener(v -> {
            callBackObject.click(oMaetabDet);
        });

    }

}
