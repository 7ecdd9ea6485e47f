/*
 * Shows a modal dialog for entering a quantity, prefilled with the given value. When the save
 * button is pressed, the entered text goes to a DividirItemMovDetEvent. openForm builds a
 * throwaway instance per call, and buildForm wires both buttons to the dialog it creates; cancel
 * only closes the dialog, with no event.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;

public class DividirItemMovDet {
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;
    private Context context;

    public DividirItemMovDet(Context context) {
        this.context = context;
    }

    public static void openForm(Context context, String cantidad, DividirItemMovDetEvent selEvent) {
        DividirItemMovDet m = new DividirItemMovDet(context);
        m.buildForm(cantidad, selEvent);
    }

    private void buildForm(String cantidad, DividirItemMovDetEvent selEvent) {
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        // The Context must be an Activity, since its layout inflater is reached through a cast.
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_dividir_item_movdet, null);
        EditText edt_cantidad = alertLayout.findViewById(R.id.edt_cantidad);
        edt_cantidad.setText(cantidad);
        Button btn_guardar_receta = alertLayout.findViewById(R.id.btn_guardar_receta);
        Button btn_cancelar = alertLayout.findViewById(R.id.btn_cancelar);

        // The listeners read dialogModalPDF when clicked, which works because it is assigned at
        // create time, before show makes the buttons reachable. The dialog is cancelled before the
        // event is sent, so the handler runs with the form already closed.
        btn_guardar_receta.setOnClickListener(v -> {
            dialogModalPDF.cancel();
            selEvent.sendEvent(BOUtil.null2blank(edt_cantidad));
        });

        btn_cancelar.setOnClickListener(v -> dialogModalPDF.cancel());

        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();
    }

    public interface DividirItemMovDetEvent {
        void sendEvent(String cantidad);
    }
}
