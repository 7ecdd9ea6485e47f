/*
 * Links an Articulos object with cantDig, kept as a string, and three further strings idUbi,
 * desUbi and codSubAlm. All five fields start null and are set only through setters, and nothing
 * checks that cantDig holds a number.
 */
package com.dravoza.sidigeerp.bean;

public class BeanItemPaqArt {
    private Articulos art;
    private String cantDig;
    private String idUbi;
    private String desUbi;
    private String codSubAlm;

    public Articulos getArt() {
        return art;
    }

    public void setArt(Articulos art) {
        this.art = art;
    }

    public String getCantDig() {
        return cantDig;
    }

    public void setCantDig(String cantDig) {
        this.cantDig = cantDig;
    }

    public String getIdUbi() {
        return idUbi;
    }

    public void setIdUbi(String idUbi) {
        this.idUbi = idUbi;
    }

    public String getDesUbi() {
        return desUbi;
    }

    public void setDesUbi(String desUbi) {
        this.desUbi = desUbi;
    }

    public String getCodSubAlm() {
        return codSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        this.codSubAlm = codSubAlm;
    }
}
