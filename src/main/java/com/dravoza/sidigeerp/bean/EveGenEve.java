/*
 * Carries a fixed set of values through plain getters and setters, with no logic or checks between
 * them. Each instance is independent, and values read back exactly as they were set.
 */
package com.dravoza.sidigeerp.bean;

public class EveGenEve {
    /**
     * The String fields start as null until set.
     */
    private String CodEmp ;
    private String CodDoc;
    private String TipEve;
    private String CodDocEveGen;
    private String TipEveGen;
    /**
     * TipRel is an int, so an unset value reads as 0, never null.
     */
    private int TipRel;
    /**
     * TraDatOri defaults to false when no setter has run.
     */
    private boolean TraDatOri;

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

    public String getCodDocEveGen() {
        return CodDocEveGen;
    }

    public void setCodDocEveGen(String codDocEveGen) {
        CodDocEveGen = codDocEveGen;
    }

    public String getTipEveGen() {
        return TipEveGen;
    }

    public void setTipEveGen(String tipEveGen) {
        TipEveGen = tipEveGen;
    }

    public int getTipRel() {
        return TipRel;
    }

    public void setTipRel(int tipRel) {
        TipRel = tipRel;
    }

    public boolean isTraDatOri() {
        return TraDatOri;
    }

    public void setTraDatOri(boolean traDatOri) {
        TraDatOri = traDatOri;
    }
}
