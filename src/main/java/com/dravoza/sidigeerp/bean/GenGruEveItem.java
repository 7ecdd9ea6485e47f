/*
 * Holds one row of String values plus a boolean, each behind a getter and setter, with no logic
 * joining them. Most fields start null. xTipOpe starts as "N" and refInt as an empty string, so
 * those two are never null on a new instance. Instances share no state, and setters may be called
 * in any order.
 */
package com.dravoza.sidigeerp.bean;

public class GenGruEveItem {
    /**
     * Fields without an initializer are null until set, and isSel is false.
     */
    private String CodDoc;
    private String NumDoc;
    private String NumRea;
    private String CodAne;
    private String NomAne;
    private String IdeAne;
    private String FecDoc;
    private String FecVen;
    /**
     * As with xForPag and xEstDoc, the lowercase x prefix gives accessor names like getxTipMon.
     * The setter needs this. because its parameter shadows the field.
     */
    private String xTipMon;
    /**
     * TotDoc is stored as text; adding or comparing amounts requires parsing it first.
     */
    private String TotDoc;
    private String xForPag;
    private String CodCob;
    private String NomCob;
    private String CtaCte;
    private String xEstDoc;
    /**
     * TipTr and NumRf come as four fixed numbered pairs in separate fields, not a list. A fifth
     * pair would need new fields and accessors.
     */
    private String TipTr1;
    private String NumRf1;
    private String TipTr2;
    private String NumRf2;
    private String TipTr3;
    private String NumRf3;
    private String TipTr4;
    private String NumRf4;
    /**
     * SalDoc, like TotDoc, is a String with no numeric check.
     */
    private String SalDoc;
    private String xTipMov;
    /**
     * Because the field itself is named isSel, its accessors are isSel() and setSel(). It starts
     * false.
     */
    private boolean isSel;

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

    public String getNumRea() {
        return NumRea;
    }

    public void setNumRea(String numRea) {
        NumRea = numRea;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getIdeAne() {
        return IdeAne;
    }

    public void setIdeAne(String ideAne) {
        IdeAne = ideAne;
    }

    public String getFecDoc() {
        return FecDoc;
    }

    public void setFecDoc(String fecDoc) {
        FecDoc = fecDoc;
    }

    public String getFecVen() {
        return FecVen;
    }

    public void setFecVen(String fecVen) {
        FecVen = fecVen;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public String getTotDoc() {
        return TotDoc;
    }

    public void setTotDoc(String totDoc) {
        TotDoc = totDoc;
    }

    public String getxForPag() {
        return xForPag;
    }

    public void setxForPag(String xForPag) {
        this.xForPag = xForPag;
    }

    public String getCodCob() {
        return CodCob;
    }

    public void setCodCob(String codCob) {
        CodCob = codCob;
    }

    public String getNomCob() {
        return NomCob;
    }

    public void setNomCob(String nomCob) {
        NomCob = nomCob;
    }

    public String getCtaCte() {
        return CtaCte;
    }

    public void setCtaCte(String ctaCte) {
        CtaCte = ctaCte;
    }

    public String getxEstDoc() {
        return xEstDoc;
    }

    public void setxEstDoc(String xEstDoc) {
        this.xEstDoc = xEstDoc;
    }

    public String getTipTr1() {
        return TipTr1;
    }

    public void setTipTr1(String tipTr1) {
        TipTr1 = tipTr1;
    }

    public String getNumRf1() {
        return NumRf1;
    }

    public void setNumRf1(String numRf1) {
        NumRf1 = numRf1;
    }

    public String getTipTr2() {
        return TipTr2;
    }

    public void setTipTr2(String tipTr2) {
        TipTr2 = tipTr2;
    }

    public String getNumRf2() {
        return NumRf2;
    }

    public void setNumRf2(String numRf2) {
        NumRf2 = numRf2;
    }

    public String getTipTr3() {
        return TipTr3;
    }

    public void setTipTr3(String tipTr3) {
        TipTr3 = tipTr3;
    }

    public String getNumRf3() {
        return NumRf3;
    }

    public void setNumRf3(String numRf3) {
        NumRf3 = numRf3;
    }

    public String getTipTr4() {
        return TipTr4;
    }

    public void setTipTr4(String tipTr4) {
        TipTr4 = tipTr4;
    }

    public String getNumRf4() {
        return NumRf4;
    }

    public void setNumRf4(String numRf4) {
        NumRf4 = numRf4;
    }

    public String getSalDoc() {
        return SalDoc;
    }

    public void setSalDoc(String salDoc) {
        SalDoc = salDoc;
    }

    public String getxTipMov() {
        return xTipMov;
    }

    public void setxTipMov(String xTipMov) {
        this.xTipMov = xTipMov;
    }

    public boolean isSel() {
        return isSel;
    }

    /**
     * The parameter name differs from the field, so no this. is needed here.
     */
    public void setSel(boolean sel) {
        isSel = sel;
    }

    /**
     * Unlike most fields, xTipOpe starts as "N" rather than null, so code that never calls
     * setxTipOpe reads "N".
     */
    private String xTipOpe = "N";

    public String getxTipOpe() {
        return xTipOpe;
    }

    public void setxTipOpe(String xTipOpe) {
        this.xTipOpe = xTipOpe;
    }
    /**
     * refInt starts as an empty string, not null, so calling methods on it is possible on a fresh
     * instance.
     */
    private String refInt = "";

    public String getRefInt() {
        return refInt;
    }

    public void setRefInt(String refInt) {
        this.refInt = refInt;
    }
}
