/*
 * A click listener holds a PedidosActivityDirDoc4, a value string and six EditText fields set when
 * it is created, and hands them all on to that activity.
 */
package com.dravoza.sidigeerp.gui;

import android.view.View;
import android.widget.EditText;

public final class PedidosActivityDirDoc4$$ExternalSyntheticLambda39 implements View.OnClickListener {
    public final PedidosActivityDirDoc4 activity;
    public final String valor;
    public final EditText edit1;
    public final EditText edit2;
    public final EditText edit3;
    public final EditText edit4;
    public final EditText edit5;
    public final EditText edit6;

    public PedidosActivityDirDoc4$$ExternalSyntheticLambda39(PedidosActivityDirDoc4 activity, String valor,
            EditText edit1, EditText edit2, EditText edit3, EditText edit4, EditText edit5, EditText edit6) {
        this.activity = activity;
        this.valor = valor;
        this.edit1 = edit1;
        this.edit2 = edit2;
        this.edit3 = edit3;
        this.edit4 = edit4;
        this.edit5 = edit5;
        this.edit6 = edit6;
    }

    @Override
    public final void onClick(View view) {
        // The six fields are passed in creation order with the stored value and the clicked view.
        // The activity method reads the fields when the click happens, so it sees their current
        // text.
        activity._lambda$editarDetalleItem$92$com_dravoza_sidigeerp_gui_PedidosActivityDirDoc4(valor, edit1, edit2, edit3, edit4, edit5, edit6, view);
    }
}
