/*
 * Holds five String values for one detail entry, each with a non-null default, behind plain
 * getters and setters. It is Serializable so it can travel inside a GruPaqCab list.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

public class GruPaqDet implements Serializable {
    /**
     * idPaq, FlkPaqPreSel and TipObs start as empty strings rather than null.
     */
    private String idPaq = "";
    private String FlkPaqPreSel = "";
    /**
     * SalRea and CanRea start as the text "0.00", not a number. Any arithmetic must parse them.
     */
    private String SalRea = "0.00";
    private String CanRea = "0.00";
    private String TipObs = "";

    public String getIdPaq() {
        return idPaq;
    }

    public void setIdPaq(String idPaq) {
        this.idPaq = idPaq;
    }

    public String getFlkPaqPreSel() {
        return FlkPaqPreSel;
    }

    public void setFlkPaqPreSel(String flkPaqPreSel) {
        FlkPaqPreSel = flkPaqPreSel;
    }

    public String getSalRea() {
        return SalRea;
    }

    public void setSalRea(String salRea) {
        SalRea = salRea;
    }

    public String getCanRea() {
        return CanRea;
    }

    public void setCanRea(String canRea) {
        CanRea = canRea;
    }

    public String getTipObs() {
        return TipObs;
    }

    public void setTipObs(String tipObs) {
        TipObs = tipObs;
    }


}
