/*
 * Plain data holder with four String fields, CodDoc, NumDoc, NomAne and FecDoc, plus five double
 * amounts. Each is read and written only through its own getter and setter, with no logic between
 * them.
 */
package com.dravoza.sidigeerp.bean;

public class RptIngGasDet {
    /**
     * FecDoc is kept as a String, so no date parsing or validation happens here. All four fields
     * start null.
     */
    private String CodDoc,NumDoc,NomAne,FecDoc;
    /**
     * These default to 0.0, and MonTot is stored as given rather than derived from the other four
     * amounts.
     */
    private double MonTot,MonEfe,MonCre,MonVou,MonChq;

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

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getFecDoc() {
        return FecDoc;
    }

    public void setFecDoc(String fecDoc) {
        FecDoc = fecDoc;
    }

    public double getMonTot() {
        return MonTot;
    }

    public void setMonTot(double monTot) {
        MonTot = monTot;
    }

    public double getMonEfe() {
        return MonEfe;
    }

    public void setMonEfe(double monEfe) {
        MonEfe = monEfe;
    }

    public double getMonCre() {
        return MonCre;
    }

    public void setMonCre(double monCre) {
        MonCre = monCre;
    }

    public double getMonVou() {
        return MonVou;
    }

    public void setMonVou(double monVou) {
        MonVou = monVou;
    }

    public double getMonChq() {
        return MonChq;
    }

    public void setMonChq(double monChq) {
        MonChq = monChq;
    }
}
