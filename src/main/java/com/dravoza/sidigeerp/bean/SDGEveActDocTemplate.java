/*
 * Bundles one EveActDoc with the Android views tied to it (a LinearLayout, two EditTexts, a
 * Spinner and an ArrayAdapter of Maetabdet) plus a String value. Every member is a plain
 * getter/setter pair. Nothing here keeps value in step with the EditText text or the Spinner
 * selection, so callers read and write each one separately.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class SDGEveActDocTemplate {
    private EveActDoc campo;
    private String value;
    /**
     * Views stored here stay referenced for as long as this object is reachable.
     */
    private LinearLayout linearLayout;
    private EditText desc;
    private ArrayAdapter<Maetabdet> adp;
    private EditText edt;
    private Spinner spn;

    public Spinner getSpn() {
        return spn;
    }

    public void setSpn(Spinner spn) {
        this.spn = spn;
    }

    public EditText getEdt() {
        return edt;
    }

    public void setEdt(EditText edt) {
        this.edt = edt;
    }

    public EveActDoc getCampo() {
        return campo;
    }

    public void setCampo(EveActDoc campo) {
        this.campo = campo;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayAdapter<Maetabdet> getAdp() {
        return adp;
    }

    public void setAdp(ArrayAdapter<Maetabdet> adp) {
        this.adp = adp;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public EditText getDesc() {
        return desc;
    }

    public void setDesc(EditText desc) {
        this.desc = desc;
    }
}
