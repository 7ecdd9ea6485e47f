/*
 * Click listener that holds two spinners and fifteen EditTexts. On each click it passes all of
 * them, plus the clicked view, to
 * _lambda$buildTabMetas$24$com_dravoza_sidigeerp_client_edicionAnexo on the given edicionAnexo.
 */
package com.dravoza.sidigeerp.client;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * All fields are public final, fixed at construction, so every click sees the same widgets.
 */
public final class edicionAnexoClickListener implements View.OnClickListener {
    public final edicionAnexo anexo;
    public final Spinner spinner1;
    public final Spinner spinner2;
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final EditText editText5;
    public final EditText editText6;
    public final EditText editText7;
    public final EditText editText8;
    public final EditText editText9;
    public final EditText editText10;
    public final EditText editText11;
    public final EditText editText12;
    public final EditText editText13;
    public final EditText editText14;
    public final EditText editText15;

    /**
     * Arguments map in order: spinner to spinner1, editText to editText1, then editText2 to
     * editText15 one-to-one.
     */
    public edicionAnexoClickListener(edicionAnexo edicionAnexo, Spinner spinner, Spinner spinner2, EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, EditText editText7, EditText editText8, EditText editText9, EditText editText10, EditText editText11, EditText editText12, EditText editText13, EditText editText14, EditText editText15) {
        this.anexo = edicionAnexo;
        this.spinner1 = spinner;
        this.spinner2 = spinner2;
        this.editText1 = editText;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.editText6 = editText6;
        this.editText7 = editText7;
        this.editText8 = editText8;
        this.editText9 = editText9;
        this.editText10 = editText10;
        this.editText11 = editText11;
        this.editText12 = editText12;
        this.editText13 = editText13;
        this.editText14 = editText14;
        this.editText15 = editText15;
    }

    @Override
    public final void onClick(View view) {
        // Argument order (spinners, editText1 to editText15, then the view) must match the target
        // method's parameter order exactly.
        this.anexo._lambda$buildTabMetas$24$com_dravoza_sidigeerp_client_edicionAnexo(this.spinner1, this.spinner2, this.editText1, this.editText2, this.editText3, this.editText4, this.editText5, this.editText6, this.editText7, this.editText8, this.editText9, this.editText10, this.editText11, this.editText12, this.editText13, this.editText14, this.editText15, view);
    }
}
