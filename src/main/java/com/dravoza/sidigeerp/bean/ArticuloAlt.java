/*
 * Holds eight values as public String fields, each also reachable through a getter and setter with
 * identical effect; there is no logic.
 */
package com.dravoza.sidigeerp.bean;

public class ArticuloAlt {

    public String CodSubAlmAlt;
    public String CodArtAlt;
    public String NumOrd;
    public String PorEqui;
    /**
     * FacMul and FacDiv are Strings here, as are PrecMe and PrecMn, unlike the Double fields of
     * the same names in ArtUndMed; arithmetic needs parsing first, and Double.parseDouble throws
     * on null or non-numeric text.
     */
    public String FacMul;
    public String FacDiv;
    public String PrecMe;
    public String PrecMn;

    public String getCodSubAlmAlt() {
        return CodSubAlmAlt;
    }

    public void setCodSubAlmAlt(String codSubAlmAlt) {
        CodSubAlmAlt = codSubAlmAlt;
    }

    public String getCodArtAlt() {
        return CodArtAlt;
    }

    public void setCodArtAlt(String codArtAlt) {
        CodArtAlt = codArtAlt;
    }

    public String getNumOrd() {
        return NumOrd;
    }

    public void setNumOrd(String numOrd) {
        NumOrd = numOrd;
    }

    public String getPorEqui() {
        return PorEqui;
    }

    public void setPorEqui(String porEqui) {
        PorEqui = porEqui;
    }

    public String getFacMul() {
        return FacMul;
    }

    public void setFacMul(String facMul) {
        FacMul = facMul;
    }

    public String getFacDiv() {
        return FacDiv;
    }

    public void setFacDiv(String facDiv) {
        FacDiv = facDiv;
    }

    public String getPrecMe() {
        return PrecMe;
    }

    public void setPrecMe(String precMe) {
        PrecMe = precMe;
    }

    public String getPrecMn() {
        return PrecMn;
    }

    public void setPrecMn(String precMn) {
        PrecMn = precMn;
    }
}
