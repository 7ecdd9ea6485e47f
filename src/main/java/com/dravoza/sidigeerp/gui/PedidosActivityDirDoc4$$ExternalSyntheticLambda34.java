/*
 * A click listener holds a PedidosActivityDirDoc4 plus a flag, an option, a value and a field
 * given when it is created, and passes them on to that activity.
 */
package com.dravoza.sidigeerp.gui;

import android.view.View;

import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Opciones;

public final class PedidosActivityDirDoc4$$ExternalSyntheticLambda34 implements View.OnClickListener {
    public final PedidosActivityDirDoc4 activity;
    public final boolean flag;
    public final Opciones opcion;
    public final String valor;
    public final Campos campo;

    public PedidosActivityDirDoc4$$ExternalSyntheticLambda34(PedidosActivityDirDoc4 activity, boolean flag,
            Opciones opcion, String valor, Campos campo) {
        this.activity = activity;
        this.flag = flag;
        this.opcion = opcion;
        this.valor = valor;
        this.campo = campo;
    }

    @Override
    public final void onClick(View view) {
        // Each click passes the same five stored values, plus the clicked view, to the activity
        // method.
        activity._lambda$Leer_Botones$6$com_dravoza_sidigeerp_gui_PedidosActivityDirDoc4(flag, opcion, valor, campo, view);
    }
}
