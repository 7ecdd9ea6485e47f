/*
 * Groups one Campos with the Android widgets shown for it: a Spinner, two EditTexts, a Maetabdet
 * adapter and two RadioButtons. It only stores references; nothing here reads widget text or links
 * the pieces, so each field is null until its setter runs.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

public class BeanCampoDoc4 {

    private Campos campo;
    private Spinner spn;
    private EditText edtCodigo;
    private EditText edtDescripcion;
    private ArrayAdapter<Maetabdet> adp;
    private RadioButton ME;
    private RadioButton MN;

    public Campos getCampo() {
        return campo;
    }

    public void setCampo(Campos campo) {
        this.campo = campo;
    }

    public Spinner getSpn() {
        return spn;
    }

    public void setSpn(Spinner spn) {
        this.spn = spn;
    }

    public EditText getEdtCodigo() {
        return edtCodigo;
    }

    public void setEdtCodigo(EditText edtCodigo) {
        this.edtCodigo = edtCodigo;
    }

    public EditText getEdtDescripcion() {
        return edtDescripcion;
    }

    public void setEdtDescripcion(EditText edtDescripcion) {
        this.edtDescripcion = edtDescripcion;
    }

    public ArrayAdapter<Maetabdet> getAdp() {
        return adp;
    }

    /**
     * Assigning the adapter here does not attach it to spn; the caller must call setAdapter on the
     * spinner itself for the two to agree.
     */
    public void setAdp(ArrayAdapter<Maetabdet> adp) {
        this.adp = adp;
    }

    public RadioButton getME() {
        return ME;
    }

    public void setME(RadioButton ME) {
        this.ME = ME;
    }

    public RadioButton getMN() {
        return MN;
    }

    public void setMN(RadioButton MN) {
        this.MN = MN;
    }
}
