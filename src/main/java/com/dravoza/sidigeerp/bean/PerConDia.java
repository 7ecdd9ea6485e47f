/*
 * Holds one period row for a company: its id as a string, two dates as raw text, four boolean
 * flags and user, time and machine audit fields, with plain accessors and no validation.
 */
package com.dravoza.sidigeerp.bean;

public class PerConDia {
    private String CodEmp;
    /**
     * IdPer is a String here, while PerGesDia keeps its IdPer as an int, so moving an id between
     * the two needs a conversion.
     */
    private String IdPer;
    /**
     * Dates stay as text; nothing here parses them or checks FecCie against FecFin.
     */
    private String FecCie;
    private String FecFin;
    /**
     * The four flags are primitives, so a new instance starts with all of them false and they can
     * never be null.
     */
    private boolean FlkCrr;
    private boolean FlkCrrCon;
    private boolean FlkCrrFlu;
    private boolean FlkFecDocTur;
    private String UsuSis;
    private String FecSis;
    private String NomPc;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getIdPer() {
        return IdPer;
    }

    public void setIdPer(String idPer) {
        IdPer = idPer;
    }

    public String getFecCie() {
        return FecCie;
    }

    public void setFecCie(String fecCie) {
        FecCie = fecCie;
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

    public boolean isFlkCrrFlu() {
        return FlkCrrFlu;
    }

    public void setFlkCrrFlu(boolean flkCrrFlu) {
        FlkCrrFlu = flkCrrFlu;
    }

    public String getUsuSis() {
        return UsuSis;
    }

    public void setUsuSis(String usuSis) {
        UsuSis = usuSis;
    }

    public String getNomPc() {
        return NomPc;
    }

    public void setNomPc(String nomPc) {
        NomPc = nomPc;
    }

    public String getFecSis() {
        return FecSis;
    }

    public void setFecSis(String fecSis) {
        FecSis = fecSis;
    }

    public boolean isFlkFecDocTur() {
        return FlkFecDocTur;
    }

    public void setFlkFecDocTur(boolean flkFecDocTur) {
        FlkFecDocTur = flkFecDocTur;
    }
}
