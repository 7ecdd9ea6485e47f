/*
 * Holds eight values, including a nested Maetabdet, built either empty and filled through setters
 * or all at once by the eight-argument constructor. There is no logic; the stored Maetabdet is the
 * same reference the caller passed in.
 */
package com.dravoza.sidigeerp.bean;

public class ArtUndMed {

    private String CodEmp;
    private String CodSubAlm;
    private String CodArt;
    private String xTipUni;
    private Double FacMul;
    private Double FacDiv;
    private Boolean FlkUniDef;
    private Maetabdet UnidadMedida;

    /**
     * Leaves every field null, including the boxed FacMul, FacDiv and FlkUniDef, so unboxing them
     * before they are set throws NullPointerException.
     */
    public ArtUndMed (){}

    /**
     * Assigns arguments strictly by position; FacMul and FacDiv are both Double and the first four
     * are all String, so swapped arguments compile without error and land in the wrong fields.
     */
    public ArtUndMed (String CodEmp, String CodSubAlm, String CodArt, String xTipUni, Double FacMul, Double FacDiv, Boolean FlkUniDef, Maetabdet UnidadMedida){
        this.CodEmp = CodEmp;
        this.CodSubAlm = CodSubAlm;
        this.CodArt = CodArt;
        this.xTipUni = xTipUni;
        this.FacMul = FacMul;
        this.FacDiv = FacDiv;
        this.FlkUniDef = FlkUniDef;
        this.UnidadMedida = UnidadMedida;
    }


    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public Double getFacMul() {
        return FacMul;
    }

    public void setFacMul(Double facMul) {
        FacMul = facMul;
    }

    public Double getFacDiv() {
        return FacDiv;
    }

    public void setFacDiv(Double facDiv) {
        FacDiv = facDiv;
    }

    public Boolean getFlkUniDef() {
        return FlkUniDef;
    }

    public void setFlkUniDef(Boolean flkUniDef) {
        FlkUniDef = flkUniDef;
    }

    public Maetabdet getUnidadMedida() {
        return UnidadMedida;
    }

    public void setUnidadMedida(Maetabdet unidadMedida) {
        UnidadMedida = unidadMedida;
    }
}
