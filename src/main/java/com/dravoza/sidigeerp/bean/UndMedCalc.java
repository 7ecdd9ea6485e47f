/*
 * Data holder for two codes, two factors, a quantity, a total, a discount, two unit fields and two
 * flags. It only stores values; any calculation with them happens in code that reads its getters.
 */
package com.dravoza.sidigeerp.bean;

// clase para las operaciones dentro de la unidad de medida de un item
public class UndMedCalc {
    private String codSubAlm;
    private String codArt;
    /**
     * facDiv, facMul and dscto are kept as Strings, so they must be parsed into numbers before any
     * arithmetic, and this class never checks their format.
     */
    private String facDiv;
    private String facMul;
    /**
     * cantidad and total are Double objects that start null, unlike the boolean flags, which start
     * false; unboxing them before they are set throws NullPointerException.
     */
    private Double cantidad;
    private Double total;
    private String dscto;
    private String xTipUni;
    private String xTipUniDes;
    private boolean flkUniDef;
    private boolean flkBloCal;

    public String getCodSubAlm() {
        return codSubAlm;
    }
    public void setCodSubAlm(String codSubAlm) {
        this.codSubAlm = codSubAlm;
    }
    public String getCodArt() {
        return codArt;
    }
    public void setCodArt(String codArt) {
        this.codArt = codArt;
    }
    public String getFacDiv() {
        return facDiv;
    }
    public void setFacDiv(String facDiv) {
        this.facDiv = facDiv;
    }
    public String getFacMul() {
        return facMul;
    }
    public void setFacMul(String facMul) {
        this.facMul = facMul;
    }
    public String getDscto() {
        return dscto;
    }
    public void setDscto(String dscto) {
        this.dscto = dscto;
    }
    public String getxTipUniDes() {
        return xTipUniDes;
    }
    public void setxTipUniDes(String xTipUniDes) {
        this.xTipUniDes = xTipUniDes;
    }
    public String getxTipUni() {
        return xTipUni;
    }
    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }
    public Double getCantidad() {
        return cantidad;
    }
    public void setCantidad(Double cantidad) {
        this.cantidad = cantidad;
    }
    public Double getTotal() {
        return total;
    }
    public void setTotal(Double total) {
        this.total = total;
    }
    public boolean isFlkUniDef() {
        return flkUniDef;
    }
    public void setFlkUniDef(boolean flkUniDef) {
        this.flkUniDef = flkUniDef;
    }
    public boolean isFlkBloCal() {
        return flkBloCal;
    }
    public void setFlkBloCal(boolean flkBloCal) {
        this.flkBloCal = flkBloCal;
    }
}
