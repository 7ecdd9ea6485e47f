/*
 * Ties a document item (codEmp, codDoc, numDoc, numIte) to a codAne and nomAne with a canTot
 * amount. It is filled through setters only.
 */
package com.dravoza.sidigeerp.bean;

public class DocAneDis {
    private String codEmp;
    private String codDoc;
    private String numDoc;
    /**
     * numIte is a String here, unlike the Integer NumIte in DocRelPaq, so comparisons are textual:
     * "10" sorts before "9".
     */
    private String numIte;
    private String codAne;
    private String nomAne;
    /**
     * Starts at 0.0 so the getter returns a number on a fresh instance, but setCanTot accepts null
     * and would replace it.
     */
    private Double canTot=0.0d;

    public String getCodEmp() {
        return codEmp;
    }

    public void setCodEmp(String codEmp) {
        this.codEmp = codEmp;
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

    public String getCodAne() {
        return codAne;
    }

    public void setCodAne(String codAne) {
        this.codAne = codAne;
    }

    public Double getCanTot() {
        return canTot;
    }

    public void setCanTot(Double canTot) {
        this.canTot = canTot;
    }

    public String getNomAne() {
        return nomAne;
    }

    public void setNomAne(String nomAne) {
        this.nomAne = nomAne;
    }
}
