/*
 * Holds one detail row of the kind kept in BeanDocAgrupado's lstDet. It carries document codes, an
 * item number, a total as text, the source JSONObject, and the EditText, LinearLayout, Button and
 * CheckBox that display it. It also has a position and an untyped slot. No constructor sets
 * anything, so every field is null or 0 until a setter runs. The view references tie each instance
 * to the widgets it was given.
 */
package com.dravoza.sidigeerp.bean;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class BeanItemDocAgrupado {
    private String codDoc;
    private String numDoc;
    private String numIte;
    /**
     * cantot is stored as text, while the amount on screen lives in the cantidad EditText, so
     * comparing the two means parsing both in the caller.
     */
    private String cantot;
    private JSONObject jsonItem;
    private String Valor;
    private EditText cantidad;
    private LinearLayout template;
    /**
     * Defaults to 0, so a row whose position was never set cannot be told apart from the row at
     * index 0.
     */
    private int posicion;
    private Button btn;
    private CheckBox ckbox;

    /**
     * Typed as Object, so callers must cast it back to the type they stored.
     */
    private Object obj;

    public int getPosicion() {
        return posicion;
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public String getCodDoc() {
        return codDoc;
    }

    public void setCodDoc(String codDoc) {
        this.codDoc = codDoc;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(String numDoc) {
        this.numDoc = numDoc;
    }

    public String getNumIte() {
        return numIte;
    }

    public void setNumIte(String numIte) {
        this.numIte = numIte;
    }

    public String getCantot() {
        return cantot;
    }

    public void setCantot(String cantot) {
        this.cantot = cantot;
    }

    public JSONObject getJsonItem() {
        return jsonItem;
    }

    public void setJsonItem(JSONObject jsonItem) {
        this.jsonItem = jsonItem;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }

    public LinearLayout getTemplate() {
        return template;
    }

    public void setTemplate(LinearLayout template) {
        this.template = template;
    }

    public Button getBtn() {
        return btn;
    }

    public void setBtn(Button btn) {
        this.btn = btn;
    }

    public CheckBox getCkbox() {
        return ckbox;
    }

    public void setCkbox(CheckBox ckbox) {
        this.ckbox = ckbox;
    }

    public EditText getCantidad() {
        return cantidad;
    }

    public void setCantidad(EditText cantidad) {
        this.cantidad = cantidad;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
