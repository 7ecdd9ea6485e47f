/*
 * Bundles a Spinner, an EditText and a Maetabdet value so code can keep those three together in
 * one object; all three start null and are set only through setters.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.EditText;
import android.widget.Spinner;

public class BeanFilters {
    private Spinner spn;
    private EditText edt;
    private Maetabdet mtab;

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

    public Maetabdet getMtab() {
        return mtab;
    }

    public void setMtab(Maetabdet mtab) {
        this.mtab = mtab;
    }
}
