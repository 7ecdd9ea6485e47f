/*
 * Forwards a click to ManUbi.showFrmEditxSubArtDetLambda18, passing the two EditText fields, the
 * xSubArtDet and the CheckBox captured at construction, plus the clicked view.
 */
package com.dravoza.sidigeerp.gui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravoza.sidigeerp.bean.xSubArtDet;

public final class ManUbiEditListener implements View.OnClickListener {

    public final ManUbi ubi;

    public final EditText editText;

    public final xSubArtDet subArtDet;

    public final EditText editText2;

    public final CheckBox checkBox;

    public ManUbiEditListener(ManUbi ubi, EditText editText, xSubArtDet subArtDet, EditText editText2, CheckBox checkBox) {
        this.ubi = ubi;
        this.editText = editText;
        this.subArtDet = subArtDet;
        this.editText2 = editText2;
        this.checkBox = checkBox;
    }

    /**
     * The references are read at click time, so the current widget contents reach the handler.
     */
    @Override
    public final void onClick(View it) {
        this.ubi.showFrmEditxSubArtDetLambda18(editText, subArtDet, editText2, checkBox, it);
    }
}
