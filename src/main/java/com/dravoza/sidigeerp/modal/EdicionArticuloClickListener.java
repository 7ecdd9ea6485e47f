/*
 * Click listener that captures an edicionArticulo owner, three EditText fields, a CheckBox and an
 * xSubArtDet at construction. On each click it forwards them unchanged, with the clicked view, to
 * the owner's handleShowFrmEditxSubArtDet, so all editing logic stays in the owner.
 */
package com.dravoza.sidigeerp.modal;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dravoza.sidigeerp.bean.xSubArtDet;

public final class EdicionArticuloClickListener implements View.OnClickListener {

    /**
     * Parameter order matters: nombreParametro becomes the second text and xCodCal the third, and
     * onClick passes them to the owner in that same order.
     */
    public EdicionArticuloClickListener(edicionArticulo owner, EditText firstText, xSubArtDet obj, EditText nombreParametro, EditText xCodCal, CheckBox chkAlm) {
        this.owner = owner;
        this.firstText = firstText;
        this.detail = obj;
        this.secondText = nombreParametro;
        this.thirdText = xCodCal;
        this.checkBox = chkAlm;
    }

    public void onClick(View v) {
        this.owner.handleShowFrmEditxSubArtDet(firstText, detail, secondText, thirdText, checkBox, v);
    }


    private final edicionArticulo owner;
    private final EditText firstText;
    private final xSubArtDet detail;
    private final EditText secondText;
    private final EditText thirdText;
    private final CheckBox checkBox;
}
