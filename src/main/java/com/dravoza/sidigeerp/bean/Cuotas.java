/*
 * Plain holder for one record whose values are all stored as Strings, amounts and dates included,
 * with no parsing or validation. Callers fill it through setters and read it back through getters.
 * After the base document data come the fields under the existing comment, then a trailing group
 * of FecCan, NroDiaRet and FecFin.
 */
package com.dravoza.sidigeerp.bean;

public class Cuotas {
    private String CodDoc;
    private String NumDoc;
    /**
     * Monto and SalDoc are Strings, so sums or comparisons need a parse step at the caller, and a
     * non-numeric value is not rejected here.
     */
    private String Monto;
    /**
     * FecVen, FecIni, FecDoc and FecRea have no enforced format, and whatever string a setter
     * receives is returned unchanged.
     */
    private String FecVen;
    private String FecIni;
    private String NumRea;
    private String Estado;
    private String FecDoc;
    private String FecRea;
    private String SalDoc;
    /**
     * The x prefix is kept in the accessor names getxEstDoc and setxEstDoc, so callers must use
     * that exact spelling.
     */
    private String xEstDoc;

    //Doc Emitidos parcialmente
    private String CodDocEmi;
    /**
     * These sit beside CodDoc and NumDoc rather than replacing them, so one instance can carry
     * both its own document and the emitted one.
     */
    private String NumDocEmi;
    private String FecDocEmi;
    private String AnuDoc;
    private String ImpDoc;
    private String CodAne;

    /**
     * None of these fields has an initializer, so each getter returns null until its setter has
     * been called.
     */
    private String FecCan;
    private String NroDiaRet;
    private String FecFin;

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

    public String getMonto() {
        return Monto;
    }

    public void setMonto(String monto) {
        Monto = monto;
    }

    public String getFecVen() {
        return FecVen;
    }

    public void setFecVen(String fecVen) {
        FecVen = fecVen;
    }

    public String getFecIni() {
        return FecIni;
    }

    public void setFecIni(String fecIni) {
        FecIni = fecIni;
    }

    public String getNumRea() {
        return NumRea;
    }

    public void setNumRea(String numRea) {
        NumRea = numRea;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getFecDoc() {
        return FecDoc;
    }

    public void setFecDoc(String fecDoc) {
        FecDoc = fecDoc;
    }

    public String getFecRea() {
        return FecRea;
    }

    public void setFecRea(String fecRea) {
        FecRea = fecRea;
    }

    public String getSalDoc() {
        return SalDoc;
    }

    public void setSalDoc(String salDoc) {
        SalDoc = salDoc;
    }

    public String getxEstDoc() {
        return xEstDoc;
    }

    /**
     * this. is needed because the parameter has the same name as the field, whereas the other
     * setters avoid the clash by lower-casing the parameter.
     */
    public void setxEstDoc(String xEstDoc) {
        this.xEstDoc = xEstDoc;
    }

    public String getCodDocEmi() {
        return CodDocEmi;
    }

    public void setCodDocEmi(String codDocEmi) {
        CodDocEmi = codDocEmi;
    }

    public String getNumDocEmi() {
        return NumDocEmi;
    }

    public void setNumDocEmi(String numDocEmi) {
        NumDocEmi = numDocEmi;
    }

    public String getFecDocEmi() {
        return FecDocEmi;
    }

    public void setFecDocEmi(String fecDocEmi) {
        FecDocEmi = fecDocEmi;
    }

    public String getAnuDoc() {
        return AnuDoc;
    }

    public void setAnuDoc(String anuDoc) {
        AnuDoc = anuDoc;
    }

    public String getImpDoc() {
        return ImpDoc;
    }

    public void setImpDoc(String impDoc) {
        ImpDoc = impDoc;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getFecCan() {
        return FecCan;
    }

    public void setFecCan(String fecCan) {
        FecCan = fecCan;
    }

    public String getNroDiaRet() {
        return NroDiaRet;
    }

    public void setNroDiaRet(String nroDiaRet) {
        NroDiaRet = nroDiaRet;
    }

    public String getFecFin() {
        return FecFin;
    }

    public void setFecFin(String fecFin) {
        FecFin = fecFin;
    }
}
