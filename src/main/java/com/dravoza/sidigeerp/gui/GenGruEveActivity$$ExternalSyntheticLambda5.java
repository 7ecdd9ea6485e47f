/*
 * Click listener that holds a GenGruEveActivity, a RadioGroup, a View and four EditText fields
 * given at construction, and on each click passes them, with the clicked view last, to the
 * activity's agregarDocumentos lambda method.
 */
package com.dravoza.sidigeerp.gui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

public final class GenGruEveActivity$$ExternalSyntheticLambda5 implements View.OnClickListener {
    public final GenGruEveActivity activity;
    public final RadioGroup radioGroup;
    /**
     * View fixed at construction, separate from the clicked view that onClick receives; both are
     * passed on.
     */
    public final View view;
    public final EditText editText;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;

    public GenGruEveActivity$$ExternalSyntheticLambda5(GenGruEveActivity genGruEveActivity, RadioGroup radioGroup, View view, EditText editText, EditText editText2, EditText editText3, EditText editText4) {
        this.activity = genGruEveActivity;
        this.radioGroup = radioGroup;
        this.view = view;
        this.editText = editText;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
    }

    @Override
    public final void onClick(View view) {
        this.activity._lambda$agregarDocumentos$15$com_dravoza_sidigeerp_gui_GenGruEveActivity(this.radioGroup, this.view, this.editText, this.editText2, this.editText3, this.editText4, view);
    }
}
