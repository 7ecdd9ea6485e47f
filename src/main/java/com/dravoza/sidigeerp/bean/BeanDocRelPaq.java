/*
 * Carries string identifiers, an item number, two quantity strings each with a string beside it,
 * and two boolean flags for one entry. It has plain accessors and no logic of its own. Quantities
 * are kept as strings, so any arithmetic needs a parse by the caller; both booleans start false as
 * Java defaults.
 */
package com.dravoza.sidigeerp.bean;

public class BeanDocRelPaq {
    private String IdPaq;
    private String IdMov;
    private String CodDoc;
    private String NumDoc;
    private String NumIte;
    /**
     * Both flags default to false and are read through isPreSelPaq and isFlkAct.
     */
    private boolean PreSelPaq;
    private boolean FlkAct;
    private String xTipUni;
    /**
     * CanTot and CanTotCon are separate strings with no parsing or check between them, so a blank
     * or non-numeric value is stored as given.
     */
    private String CanTot;
    private String xTipUniCon;
    private String CanTotCon;

    public String getIdPaq() {
        return IdPaq;
    }

    public void setIdPaq(String idPaq) {
        IdPaq = idPaq;
    }

    public String getIdMov() {
        return IdMov;
    }

    public void setIdMov(String idMov) {
        IdMov = idMov;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getNumDoc() {
        return NumDoc;
    }

    public void setNumDoc(String numDoc) {
        NumDoc = numDoc;
    }

    public String getNumIte() {
        return NumIte;
    }

    public void setNumIte(String numIte) {
        NumIte = numIte;
    }

    public boolean isPreSelPaq() {
        return PreSelPaq;
    }

    public void setPreSelPaq(boolean preSelPaq) {
        PreSelPaq = preSelPaq;
    }

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public String getCanTot() {
        return CanTot;
    }

    public void setCanTot(String canTot) {
        CanTot = canTot;
    }

    public String getxTipUniCon() {
        return xTipUniCon;
    }

    public void setxTipUniCon(String xTipUniCon) {
        this.xTipUniCon = xTipUniCon;
    }

    public String getCanTotCon() {
        return CanTotCon;
    }

    public void setCanTotCon(String canTotCon) {
        CanTotCon = canTotCon;
    }

    public boolean isFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(boolean flkAct) {
        FlkAct = flkAct;
    }
}
