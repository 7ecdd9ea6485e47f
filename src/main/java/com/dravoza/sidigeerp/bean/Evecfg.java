/*
 * Stores a set of text and boolean values behind getters and setters, doing no conversion or
 * validation. It has no shared state and no required call order, and each getter returns the last
 * assigned value.
 */
package com.dravoza.sidigeerp.bean;

public class Evecfg {
    /**
     * Every String field starts null, so callers reading before a setter runs must handle null.
     */
    private String CodEmp;
    private String CodDoc;
    private String TipEve;
    private String Campo;
    private String Descri;
    private String Etique;
    private String Valor;
    /**
     * Visual, Editar and Reque default to false.
     */
    private boolean Visual;
    private boolean Editar;
    private boolean Reque;
    /**
     * Ancho is kept as a String; any numeric width use needs parsing outside this class.
     */
    private String Ancho;
    private String Param1;
    /**
     * Orden is a String here, so comparing values as strings orders "10" before "9". Numeric
     * ordering needs conversion first.
     */
    private String Orden;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getTipEve() {
        return TipEve;
    }

    public void setTipEve(String tipEve) {
        TipEve = tipEve;
    }

    public String getCampo() {
        return Campo;
    }

    public void setCampo(String campo) {
        Campo = campo;
    }

    public String getDescri() {
        return Descri;
    }

    public void setDescri(String descri) {
        Descri = descri;
    }

    public String getEtique() {
        return Etique;
    }

    public void setEtique(String etique) {
        Etique = etique;
    }

    public String getValor() {
        return Valor;
    }

    public void setValor(String valor) {
        Valor = valor;
    }

    public boolean isVisual() {
        return Visual;
    }

    public void setVisual(boolean visual) {
        Visual = visual;
    }

    public boolean isEditar() {
        return Editar;
    }

    public void setEditar(boolean editar) {
        Editar = editar;
    }

    public boolean isReque() {
        return Reque;
    }

    public void setReque(boolean reque) {
        Reque = reque;
    }

    public String getAncho() {
        return Ancho;
    }

    public void setAncho(String ancho) {
        Ancho = ancho;
    }

    public String getParam1() {
        return Param1;
    }

    public void setParam1(String param1) {
        Param1 = param1;
    }

    public String getOrden() {
        return Orden;
    }

    public void setOrden(String orden) {
        Orden = orden;
    }

}
