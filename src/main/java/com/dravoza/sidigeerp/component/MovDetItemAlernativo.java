/*
 * Shows a dialog with a table of alternative articles for a document line, one checkbox per row,
 * and returns the single chosen article through SeleccionarEvent. openForm creates an instance and
 * calls buildForm. buildForm adds a row for each alternative except the one that matches the line
 * itself, and records checked rows in lstSel. The save button accepts exactly one checked row; any
 * other count shows a validation alert and leaves the dialog open.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class MovDetItemAlernativo {
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;
    private TableLayout tableLayoutDet;
    /**
     * Replaced by the caller's list in buildForm.
     */
    private List<Articulos> lstAlternativos = new ArrayList<Articulos>();
    /**
     * Checked articles in the order they were ticked. Save needs exactly one.
     */
    private List<Articulos> lstSel = new ArrayList<Articulos>();

    // Inteface para retornar articulo elegido
    public interface SeleccionarEvent {
        void sendEvent(Articulos articulo);
    }

    private Context context;

    public MovDetItemAlernativo(Context context) {
        this.context = context;
    }

    /**
     * context must be an Activity, because buildForm casts it to get the layout inflater.
     */
    public static void openForm(Context context, MovDet item, List<Articulos> lstAlternativos, String cantidad, boolean bSecIngRes, SeleccionarEvent selEvent) {
        MovDetItemAlernativo m = new MovDetItemAlernativo(context);
        m.buildForm(item, lstAlternativos, cantidad, bSecIngRes, selEvent);
    }

    private void buildForm(MovDet item, List<Articulos> lstAlternativos, String cantidad, boolean bSecIngRes, SeleccionarEvent selEvent) {
        this.lstAlternativos = lstAlternativos;

        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflaterAndroid = ((Activity) context).getLayoutInflater();
        View alertLayout = layoutInflaterAndroid.inflate(R.layout.layout_movdet_item_alternativo, null);
        TabLayout tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("Articulos Alternativos."));
        tableLayoutDet = (TableLayout) alertLayout.findViewById(R.id.tableLayoutDet_tab_recArtCab);

        for (int i = 0; i < lstAlternativos.size(); i++) {
            final Articulos obj = lstAlternativos.get(i);
            // Both article and sub-warehouse must match, ignoring case. A line for A1 in S1 hides
            // A1/S1 but still lists A1/S2.
            if (item.getCodArt().equalsIgnoreCase(obj.getCodArt()) && item.getCodSubAlm().equalsIgnoreCase(obj.getCodSubAlm())) // esto evita que aparezca el mismo articulo repetido.
                continue;

            View tableRow = LayoutInflater.from(context).inflate(R.layout.table_row_item_alternativo, null, false);

            CheckBox icon = (CheckBox) tableRow.findViewById(R.id.icon);
            TextView tvArticulo = (TextView) tableRow.findViewById(R.id.tvArticulo);
            TextView tvDescripción = (TextView) tableRow.findViewById(R.id.tvDescripción);
            TextView tvUM = (TextView) tableRow.findViewById(R.id.tvUM);
            TextView tvCant = (TextView) tableRow.findViewById(R.id.tvCant);
            TextView tvPrecio = (TextView) tableRow.findViewById(R.id.tvPrecio);

            tvArticulo.setText(obj.getCodArt());
            tvDescripción.setText(obj.getDesArt());
            tvUM.setText(obj.getxTipUni());
            // Every row shows the same quantity that the caller passed in.
            tvCant.setText(cantidad);
            // When bSecIngRes is false the unit price is shown, and when true the total price.
            // xTipMon "MN" picks the national-currency field and any other value picks the ME
            // field. For example, "ME" with bSecIngRes true shows getTotPrecME.
            if (!bSecIngRes) {
                if (obj.getxTipMon().equalsIgnoreCase("MN"))
                    tvPrecio.setText(obj.getPrecMn().toString());
                else
                    tvPrecio.setText(obj.getPrecMe().toString());
            } else {
                if (obj.getxTipMon().equalsIgnoreCase("MN"))
                    tvPrecio.setText(obj.getTotPrecMN().toString());
                else
                    tvPrecio.setText(obj.getTotPrecME().toString());
            }

            // Checking adds obj and unchecking removes one matching entry. Unchecking and checking
            // again puts it back at the end of lstSel.
            icon.setOnClickListener(
                    view -> {
                        if (icon.isChecked()) {
                            lstSel.add(obj);
                        } else {
                            try {
                                lstSel.remove(obj);
                            } catch (Exception e) {
                            }
                        }
                    }
            );
            tableLayoutDet.addView(tableRow);
        }

        final Button btn_guardar_receta = (Button) alertLayout.findViewById(R.id.btn_guardar_receta);
        final Button btn_cancelar = (Button) alertLayout.findViewById(R.id.btn_cancelar);
        btn_guardar_receta.setOnClickListener(
                v -> {
                    // The condition holds only when size is 1. Zero or two or more checked rows
                    // show the alert.
                    if (lstSel.size() <= 1 && lstSel.size() != 0) {
                        Articulos art = lstSel.get(0);
                        // dialogModalPDF is assigned before show(), so it is set by the time
                        // either button can be tapped.
                        dialogModalPDF.cancel();
                        selEvent.sendEvent(art);
                    } else {
                        BOUtil.alertView(context, "Validar", "Solo se pemite seleccionar un Item");
                    }
                }
        );

        btn_cancelar.setOnClickListener(
                v -> dialogModalPDF.cancel()
        );

        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();
    }
}
