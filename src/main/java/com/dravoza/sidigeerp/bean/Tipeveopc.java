/*
 * Plain data holder with three String keys and two int values. It is filled field by field through
 * the no-argument constructor and setters, or all at once through the five-argument constructor,
 * and has no logic of its own.
 */
package com.dravoza.sidigeerp.bean;

public class Tipeveopc {

    private String CodEmp;
    private String CodDoc;
    private String TipEve;
    private int CodOpc;
    private int Orden;

    public Tipeveopc() {
    }

    /**
     * Arguments are stored in declaration order; with the empty constructor instead, CodOpc and
     * Orden start at 0 and the Strings at null.
     */
    public Tipeveopc(String CodEmp, String CodDoc, String TipEve, int CodOpc, int Orden) {
        this.CodEmp = CodEmp;
        this.CodDoc = CodDoc;
        this.TipEve = TipEve;
        this.CodOpc = CodOpc;
        this.Orden = Orden;
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String CodEmp) {
        this.CodEmp = CodEmp;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String CodDoc) {
        this.CodDoc = CodDoc;
    }

    public String getTipEve() {
        return TipEve;
    }

    public void setTipEve(String TipEve) {
        this.TipEve = TipEve;
    }

    public int getCodOpc() {
        return CodOpc;
    }

    public void setCodOpc(int CodOpc) {
        this.CodOpc = CodOpc;
    }

    public int getOrden() {
        return Orden;
    }

    public void setOrden(int Orden) {
        this.Orden = Orden;
    }

}
