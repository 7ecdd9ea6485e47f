/*
 * Lists Maetabdet records as filters. The code is the title, the description is the detail, and
 * the first filter option is the option text, with the Activo flag on the checkbox. It matches
 * DataSectionListadoBotones except for the option field, and its edit button passes the record to
 * the CallBackObject.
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

public class DataSectionListadoFiltros extends StatelessSection {
    private String title;
    private List<Maetabdet> list;
    private CallBackObject callBackObject;

    public DataSectionListadoFiltros(String title, List<Maetabdet> list,
                                     CallBackObject callBackObject) {
        // Uses the same row layout as DataSectionListadoBotones.
        super(new SectionParameters.Builder(R.layout.section_item_filtros_listado)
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
        return new CamposViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
        final CamposViewHolder itemHolder = (CamposViewHolder) holder;

        final Maetabdet oMaetabDet = list.get(position);

        itemHolder.tvTitulo.setText(oMaetabDet.getCodIte());
        itemHolder.tvDetalle.setText(oMaetabDet.getDesIte());
        // Concatenating with an empty string shows a null FilOpc01 as the text null.
        itemHolder.tvOption.setText("" + oMaetabDet.getFilOpc01());
        itemHolder.cbVer.setChecked(BOUtil.null2Boolean(oMaetabDet.getActivo()));
        itemHolder.imgItem.setImageResource(R.mipmap.ic_tareas);
        // Returning false leaves long clicks unhandled.
        itemHolder.rootView.setOnLongClickListener(view -> false);
        itemHolder.btnEditar.setOnClickListener(v -> {
            callBackObject.click(oMaetabDet);
        });

    }

}
