/*
 * Shows a full-screen dialog where the user splits a requested quantity among an article's
 * alternatives. openForm builds a fresh instance, and buildForm adds one row per alternative, each
 * with a checkbox and an amount field. Typing in the field or clicking the checkbox calls
 * procesarItem, which keeps lstArticulosSel and the running total label in step with the rows. The
 * OK button hands the selection to the caller's Event only when the entered amounts add up to the
 * requested quantity; Cancel closes without a callback.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ArticulosAlternativosComponent {
    private Context context;
    private AlertDialog.Builder dialogModal;
    /**
     * The built dialog is kept in a field because the button listeners are created before the
     * dialog exists and need it later to close it.
     */
    private AlertDialog dialogModalPDF;
    /**
     * Holds the alternatives that are currently checked, with their typed amounts in cantDig.
     * procesarItem edits it and the OK button reads it.
     */
    private List<Articulos> lstArticulosSel = new ArrayList<>();

    /**
     * Receives the checked alternatives once their amounts match the requested quantity.
     */
    public interface Event {
        void sendEvent(List<Articulos> conversionUMArticulos);
    }

    public ArticulosAlternativosComponent(Context context) {
        this.context = context;
    }

    /**
     * The context must be an Activity, since buildForm casts it to get the layout inflater.
     */
    public static void openForm(Context contexto, Double cantidad, Articulos oArt, Event event) {
        ArticulosAlternativosComponent oComponent = new ArticulosAlternativosComponent(contexto);
        oComponent.buildForm(cantidad, oArt, event);
    }

    private void buildForm(Double cantidadPedida, Articulos oArt, Event selEvent) {
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        // Every form starts with an empty selection.
        lstArticulosSel = new ArrayList<>();
        LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.layout_mostrar_alternativos, null);
        TextView desc_product = (TextView) alertLayout.findViewById(R.id.desc_product);
        TextView totales = (TextView) alertLayout.findViewById(R.id.totales);
        final TableLayout tableLayout = (TableLayout) alertLayout.findViewById(R.id.tableLayoutPopupRecetaDet);
        tableLayout.removeAllViews();
        desc_product.setText(oArt.getCodSubAlm() + " - " + oArt.getDesArt());
        totales.setText("Total Item : " + cantidadPedida + " / Total Digitado : 0");
        // Each row's listeners capture that row's own alternative and amount field, so
        // procesarItem always works on the row that fired.
        for (int i = 0; i < oArt.getLstArticulosAlt().size(); i++) {
            final Articulos obj = oArt.getLstArticulosAlt().get(i);

            View tableRow = LayoutInflater.from(context).inflate(R.layout.table_row_item_alternativo_modal, null, false);
            final CheckBox sended = (CheckBox) tableRow.findViewById(R.id.sended);
            TextView tvDesArt = (TextView) tableRow.findViewById(R.id.tvDesArt);
            final EditText tvCant = (EditText) tableRow.findViewById(R.id.tvCant);

            final CheckBox sendedCopy = sended;

            tvCant.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Runs on every edit of the amount, so the total label follows the typing.
                    procesarItem(cantidadPedida, tvCant, sendedCopy, obj, totales);

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            sendedCopy.setOnClickListener((v) -> {

                // A checkbox click re-evaluates the row as well, which enables or disables its
                // amount field and adds or drops the alternative.
                procesarItem(cantidadPedida, tvCant, sendedCopy, obj, totales);

            });

            tvDesArt.setText(obj.getDesArt());
            tvDesArt.setTag(i);

            tableLayout.addView(tableRow);
        }

        Button btn_cancel = (Button) alertLayout.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) alertLayout.findViewById(R.id.btn_ok);

        btn_cancel.setOnClickListener((v) -> {
            dialogModalPDF.cancel();
        });

        // The amounts are summed and compared as decimals. For example, 1.5 + 1.5 equals 3.0, and
        // sums that are not exact in binary, such as 0.1 + 0.2 against 0.3, are accepted too.
        btn_ok.setOnClickListener((v) -> {
            BigDecimal cantidadGrilla = BigDecimal.ZERO;
            for(Articulos a : lstArticulosSel){
                cantidadGrilla = cantidadGrilla.add(BigDecimal.valueOf(a.getCantDig()));
            }
            // Example: with a requested quantity of 5, rows checked with 2 and 3 add up to 5 and
            // the event fires. Rows with 2 and 2 show the warning and the dialog stays open.
            if(cantidadGrilla.compareTo(BigDecimal.valueOf(cantidadPedida)) == 0){
                selEvent.sendEvent(lstArticulosSel);
                dialogModalPDF.cancel();
            }else{
                BOUtil.alertView(context, "Advertencia", "Revisar las cantidades.");
            }
        });

        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        // The size is set after show. The dialog takes the full screen width and 98% of the
        // height, for example 1881 px on a screen 1920 px tall.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * .98);
        dialogModalPDF.getWindow().setLayout(xwidth, xheight);


    }

    /**
     * Rebuilds one row's entry in the selection. It drops any earlier entry with the same article
     * code, compared ignoring case, stores the field's amount on the article, and adds the article
     * back only when its box is checked. The amount is stored even on an unchecked article, but
     * only checked ones count toward the total.
     */
    private void procesarItem(Double cantidadPedida, EditText tvCant, CheckBox sended, Articulos obj, TextView totales) {
        // The amount can be edited only while its row is checked.
        tvCant.setEnabled(sended.isChecked());
        try {
            for (Articulos a : lstArticulosSel) {
                if (obj.getCodArt().equalsIgnoreCase(a.getCodArt())) {
                    lstArticulosSel.remove(a);
                }
            }
        } catch (Exception ex) {
        }
        obj.setCantDig(BOUtil.null2Double(tvCant));

        if (sended.isChecked()) {
            lstArticulosSel.add(obj);
        }

        // Example: with a requested quantity of 5 and rows checked at 2 and 3, the label shows
        // Total Digitado : 5.0. Unchecking the second row leaves 2.0.
        Double cantidadGrilla = 0D;
        for (Articulos b : lstArticulosSel) {
            cantidadGrilla = cantidadGrilla + b.getCantDig();
        }
        totales.setText("Total Item : " + cantidadPedida + " / Total Digitado : " + cantidadGrilla);
    }

}
