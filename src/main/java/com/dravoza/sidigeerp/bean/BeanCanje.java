/*
 * Holds references to the widgets of one entry: four EditTexts and two Buttons. It stores no
 * amounts or dates itself, so any value must be read from the views, and each field is null until
 * set.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.Button;
import android.widget.EditText;

public class BeanCanje {
    private EditText correlativo;
    private EditText monto;
    private EditText dias;
    /**
     * Typed as Button, unlike the four EditText fields, so getFecEmi and getFecVen return Button
     * and cannot be passed where an EditText is expected.
     */
    private Button fecEmi;
    private Button fecVen;

    private EditText nomDia;

    public EditText getCorrelativo() {
        return correlativo;
    }

    public void setCorrelativo(EditText correlativo) {
        this.correlativo = correlativo;
    }

    public EditText getMonto() {
        return monto;
    }

    public void setMonto(EditText monto) {
        this.monto = monto;
    }

    public EditText getDias() {
        return dias;
    }

    public void setDias(EditText dias) {
        this.dias = dias;
    }

    public Button getFecEmi() {
        return fecEmi;
    }

    public void setFecEmi(Button fecEmi) {
        this.fecEmi = fecEmi;
    }

    public Button getFecVen() {
        return fecVen;
    }

    public void setFecVen(Button fecVen) {
        this.fecVen = fecVen;
    }

    public EditText getNomDia() {
        return nomDia;
    }

    public void setNomDia(EditText nomDia) {
        this.nomDia = nomDia;
    }

}
