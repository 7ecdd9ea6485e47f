/*
 * Shows a section of itemBtnApkDir entries whose DTOItem wraps either a Campos or a Maetabdet. For
 * each bound row, evalClass first picks which controls are visible and loads the option text and
 * colour codes into shared fields. onBindItemViewHolder then fills the texts and image, sets the
 * checkbox, and applies or resets the option colours. Both buttons hand the DTOItem to the
 * CallBackObject; for a Campos, the checkbox state is copied into it first.
 */
package com.dravoza.sidigeerp.component;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dto.DTOItem;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class DataSectionImpApkDir extends StatelessSection {
    private String sOpc = "";
    private String sForeColor = "";
    private String sBackColor = "";
    /**
     * Holds the option label's colours as inflated, taken from the first holder. They are used to
     * undo custom colours when a recycled row gets an item that has none.
     */
    private ColorStateList defaultOptionColors;
    private ColorStateList defaultOptionTint;
    private String title;
    private List<itemBtnApkDir> list;
    private CallBackObject callBackObject;

    public DataSectionImpApkDir(String title, List<itemBtnApkDir> list,
                                CallBackObject callBackObject) {
        super(new SectionParameters.Builder(R.layout.section_item_campos_main)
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
        ItemViewHolderApkDir h = new ItemViewHolderApkDir(view);
        // These are captured only once, before any binding has touched the label, so the stored
        // values are the layout's own.
        if (defaultOptionColors == null) {
            defaultOptionColors = h.tvOption.getTextColors();
            defaultOptionTint = h.tvOption.getBackgroundTintList();
        }
        return h;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder,
                                     final int position) {
        final ItemViewHolderApkDir itemHolder = (ItemViewHolderApkDir) holder;

        final DTOItem obj = list.get(position).getOpc();

        // This must run before the texts are set, because it fills sOpc and the colour fields that
        // the lines below read. These fields are shared across rows and are reassigned for every
        // item type.
        evalClass(obj, itemHolder);

        itemHolder.tvItem.setText(obj.getTitle());
        itemHolder.tvItemDet.setText(obj.getDescription());
        itemHolder.tvOption.setText(BOUtil.null2blank(sOpc));
        itemHolder.imgItem.setImageResource(list.get(position).getResId());

        // A Maetabdet shows its Activo flag; any other relation uses the item's ocultar flag.
        if (obj.getoRel() instanceof Maetabdet) {
            Maetabdet m = (Maetabdet) obj.getoRel();
            itemHolder.cbItem.setChecked(BOUtil.null2Boolean(m.getActivo()));
        } else {
            itemHolder.cbItem.setChecked(obj.isOcultar());
        }

        itemHolder.btn.setOnClickListener(v -> {
            // Copies the checkbox into the Campos ocultar flag so the callback sees the current
            // choice.
            if (obj.getoRel() instanceof Campos) {
                Campos c = (Campos) obj.getoRel();
                c.setOcultar(itemHolder.cbItem.isChecked());
                obj.setoRel(c);
            }
            callBackObject.click(obj);
        });

        // Returning false leaves long clicks unhandled.
        itemHolder.rootView.setOnLongClickListener(view -> false);

        itemHolder.btnEditar.setOnClickListener(v -> {
            callBackObject.click(obj);
        });

        // An empty option is shown as --.
        if (BOUtil.null2blank(sOpc).length() == 0) {
            itemHolder.tvOption.setText("--");
        }

        // A colour code must be an integer string, and an empty code or 0 means no custom colour.
        // Tools.OleColorToHexColor turns the integer into a hex colour string, which is then
        // parsed.
        if (sForeColor.length() > 0 && !sForeColor.equalsIgnoreCase("0")) {
            String color = Tools.OleColorToHexColor(Integer.parseInt(sForeColor));
            itemHolder.tvOption.setTextColor(Color.parseColor(color));
        } else if (defaultOptionColors != null) {
            itemHolder.tvOption.setTextColor(defaultOptionColors);
        }

        if (sBackColor.length() > 0 && !sBackColor.equalsIgnoreCase("0")) {
            String color = Tools.OleColorToHexColor(Integer.parseInt(sBackColor));
            itemHolder.tvOption.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        } else {
            itemHolder.tvOption.setBackgroundTintList(defaultOptionTint);
        }

    }

    /**
     * For a Campos, hides the checkbox and shows the add button when the field doesn't exist yet,
     * or the edit button otherwise. For a Maetabdet, hides both buttons, clears the option and
     * colours, and shows a disabled checkbox labelled Activo.
     */
    private void evalClass(DTOItem obj, ItemViewHolderApkDir itemHolder) {
        if (obj.getoRel() instanceof Campos) {
            Campos c = (Campos) obj.getoRel();
            sOpc = c.getValor();
            sForeColor = BOUtil.null2blank(c.getForeColor());
            sBackColor = BOUtil.null2blank(c.getBackColor());

            itemHolder.cbItem.setVisibility(View.GONE);
            if (c.isNotExiste()) {
                itemHolder.btn.setVisibility(View.VISIBLE);
                itemHolder.btnEditar.setVisibility(View.GONE);
            } else {
                itemHolder.btnEditar.setVisibility(View.VISIBLE);
                itemHolder.btn.setVisibility(View.GONE);
            }
        } else if (obj.getoRel() instanceof Maetabdet) {
            itemHolder.btn.setVisibility(View.GONE);
            itemHolder.btnEditar.setVisibility(View.GONE);
            sOpc = "";
            sForeColor = "";
            sBackColor = "";

            itemHolder.cbItem.setVisibility(View.VISIBLE);
            itemHolder.cbItem.setEnabled(false);
            itemHolder.cbItem.setText("Activo");
        }

    }
}
