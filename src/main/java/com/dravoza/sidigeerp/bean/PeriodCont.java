/*
 * Describes one period of a company by year, month, description and start and end dates, all as
 * strings, together with three boolean flags, a TipTra code and modification audit fields. It has
 * only accessors and the default constructor.
 */
package com.dravoza.sidigeerp.bean;

public class PeriodCont {
    private String CodEmp;
    /**
     * AnoPer and MesPer are strings, so any ordering or arithmetic needs parsing by the caller,
     * and a month stored with or without a leading zero compares differently as text.
     */
    private String AnoPer;
    private String MesPer;
    private String DesPer;
    private String FecIni;
    private String FecFin;
    /**
     * FlkCrr, FlkCrrCon and the later FlkCrrFlu are primitives that default to false; the same
     * three names appear in PerConDia.
     */
    private boolean FlkCrr;
    private boolean FlkCrrCon;
    /**
     * Audit fields here are named UsuMod and FecMod, where PerConDia uses UsuSis and FecSis.
     */
    private String UsuMod;
    private String FecMod;
    private String NomPc;
    private boolean FlkCrrFlu;
    private String TipTra;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getAnoPer() {
        return AnoPer;
    }

    public void setAnoPer(String anoPer) {
        AnoPer = anoPer;
    }

    public String getMesPer() {
        return MesPer;
    }

    public void setMesPer(String mesPer) {
        MesPer = mesPer;
    }

    public String getDesPer() {
        return DesPer;
    }

    public void setDesPer(String desPer) {
        DesPer = desPer;
    }

    public String getFecIni() {
        return FecIni;
    }

    public void setFecIni(String fecIni) {
        FecIni = fecIni;
    }

    public String getFecFin() {
        return FecFin;
    }

    public void setFecFin(String fecFin) {
        FecFin = fecFin;
    }

    public boolean isFlkCrr() {
        return FlkCrr;
    }

    public void setFlkCrr(boolean flkCrr) {
        FlkCrr = flkCrr;
    }

    public boolean isFlkCrrCon() {
        return FlkCrrCon;
    }

    public void setFlkCrrCon(boolean flkCrrCon) {
        FlkCrrCon = flkCrrCon;
    }

    public String getNomPc() {
        return NomPc;
    }

    public void setNomPc(String nomPc) {
        NomPc = nomPc;
    }

    public String getUsuMod() {
        return UsuMod;
    }

    public void setUsuMod(String usuMod) {
        UsuMod = usuMod;
    }

    public String getFecMod() {
        return FecMod;
    }

    public void setFecMod(String fecMod) {
        FecMod = fecMod;
    }

    public boolean isFlkCrrFlu() {
        return FlkCrrFlu;
    }

    public void setFlkCrrFlu(boolean flkCrrFlu) {
        FlkCrrFlu = flkCrrFlu;
    }

    public String getTipTra() {
        return TipTra;
    }

    public void setTipTra(String tipTra) {
        TipTra = tipTra;
    }
}
