/*
 * Holds a CodSubAlm code and name, a StkTot value kept as text and a selection flag.
 */
package com.dravoza.sidigeerp.bean;

public class SubAlm {

    private String CodSubAlm;

    private String NomSubAlm;

    private String StkTot;

    private boolean isSel;

    /**
     * Joins code and name with a spaced dash, so code 01 and name Central give "01 - Central"; a
     * null field prints as null.
     */
    @Override
    public String toString() {
        return this.CodSubAlm + " - " + this.NomSubAlm;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public String getNomSubAlm() {
        return NomSubAlm;
    }

    public void setNomSubAlm(String nomSubAlm) {
        NomSubAlm = nomSubAlm;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getStkTot() {
        return StkTot;
    }

    public void setStkTot(String stkTot) {
        StkTot = stkTot;
    }
}
