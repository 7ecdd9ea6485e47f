/*
 * Forwards a click to ManArtDetActivity.showFrmEditxSubArtDetLambda14, passing the two EditText
 * fields, the xSubArtDet and the CheckBox captured at construction, plus the clicked view.
 */
package com.dravoza.sidigeerp.gui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravoza.sidigeerp.bean.xSubArtDet;

public final class ManArtDetEditListener implements View.OnClickListener {

    public final ManArtDetActivity activity;

    public final EditText editText;

    public final xSubArtDet subArtDet;

    public final EditText editText2;

    public final CheckBox checkBox;

    public ManArtDetEditListener(ManArtDetActivity activity, EditText editText, xSubArtDet subArtDet, EditText editText2, CheckBox checkBox) {
        this.activity = activity;
        this.editText = editText;
        this.subArtDet = subArtDet;
        this.editText2 = editText2;
        this.checkBox = checkBox;
    }

    /**
     * The references are read when the click happens, so the handler sees the widgets' current
     * contents.
     */
    @Override
    public final void onClick(View it) {
        this.activity.showFrmEditxSubArtDetLambda14(editText, subArtDet, editText2, checkBox, it);
    }
}
