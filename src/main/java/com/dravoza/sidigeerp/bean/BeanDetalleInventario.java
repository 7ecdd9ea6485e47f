/*
 * Pairs string identifiers and values with the Android CheckBox and EditText widgets that show
 * them, so one object carries both the data and the views for a single row. All fields start null
 * and are filled only through setters; the view references tie each instance to the widgets it was
 * given.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.CheckBox;
import android.widget.EditText;

public class BeanDetalleInventario {
    private String IdMod;
    private String IdCar;
    private String IdCarDet;
    /**
     * These are live views, so the state a caller reads from them is whatever the user has changed
     * on screen, not a stored copy.
     */
    private CheckBox ckbox;
    private EditText edt;
    private String Valor;
    private String Peso;

    public String getIdMod() {
        return IdMod;
    }

    public void setIdMod(String idMod) {
        IdMod = idMod;
    }

    public String getIdCar() {
        return IdCar;
    }

    public void setIdCar(String idCar) {
        IdCar = idCar;
    }

    public String getIdCarDet() {
        return IdCarDet;
    }

    public void setIdCarDet(String idCarDet) {
        IdCarDet = idCarDet;
    }

    public CheckBox getCkbox() {
        return ckbox;
    }

    public void setCkbox(CheckBox ckbox) {
        this.ckbox = ckbox;
    }

    public EditText getEdt() {
        return edt;
    }

    public void setEdt(EditText edt) {
        this.edt = edt;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }

    public String getPeso() {
        return Peso;
    }

    public void setPeso(String peso) {
        Peso = peso;
    }
}
