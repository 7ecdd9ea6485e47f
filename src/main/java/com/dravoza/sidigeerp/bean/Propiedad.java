/*
 * A mutable holder for a code, a name and two x-prefixed strings, plus a selection flag. It has
 * only getters and setters, with no validation.
 */
package com.dravoza.sidigeerp.bean;

public class Propiedad {
    private String CodSub;
    private String NomSubArt;
    private String xSunArt;
    private String xTipAlm;

    public String getxTipAlm() {
        return xTipAlm;
    }

    public void setxTipAlm(String xTipAlm) {
        this.xTipAlm = xTipAlm;
    }

    public String getxSunArt() {
        return xSunArt;
    }

    public void setxSunArt(String xSunArt) {
        this.xSunArt = xSunArt;
    }

    public String getCodSub() {
        return CodSub;
    }

    public void setCodSub(String codSub) {
        CodSub = codSub;
    }

    public String getNomSubArt() {
        return NomSubArt;
    }

    public void setNomSubArt(String nomSubArt) {
        NomSubArt = nomSubArt;
    }

    /**
     * Starts false and changes only through setSel. It is independent of the data fields.
     */
    private boolean isSel=false;

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
