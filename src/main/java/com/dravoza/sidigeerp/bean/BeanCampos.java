/*
 * Pairs one Campos with the widgets that edit it (Spinner, EditText or CheckBox), an adapter of
 * Maetabdet items, and a label and value as plain Strings; it stores references only and has no
 * logic.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class BeanCampos {
    private Campos campo;
    private Spinner spn;
    private EditText edt;
    private ArrayAdapter<Maetabdet> adp;
    private String label;
    private String value;
    private CheckBox checkBox;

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

    public Campos getCampo() {
        return campo;
    }

    public void setCampo(Campos campo) {
        this.campo = campo;
    }

    public String getValue() {
        return value;
    }

    /**
     * value is independent of the widgets: setting it does not change edt, spn or checkBox, and
     * editing them does not update it, so callers must copy between them.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public ArrayAdapter<Maetabdet> getAdp() {
        return adp;
    }

    public void setAdp(ArrayAdapter<Maetabdet> adp) {
        this.adp = adp;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
