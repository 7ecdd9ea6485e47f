/*
 * Pairs one Evecfg with a Spinner, an EditText, a Maetabdet adapter and a String value, with no
 * label or CheckBox slot; it stores references only.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

public class BeanCamposEveCfg {

    private Evecfg campo;
    private Spinner spn;
    private EditText edt;
    private ArrayAdapter<Maetabdet> adp;

    private String value;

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

    public Evecfg getCampo() {
        return campo;
    }

    public void setCampo(Evecfg campo) {
        this.campo = campo;
    }

    public String getValue() {
        return value;
    }

    /**
     * Stored apart from edt and spn; neither this setter nor the widget setters keep the value in
     * step with the widgets.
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
}
