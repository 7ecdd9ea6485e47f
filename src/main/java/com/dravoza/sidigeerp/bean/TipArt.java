/*
 * Plain holder for an xTipArt code and its NomTipArt name, both null until their setters are
 * called.
 */
package com.dravoza.sidigeerp.bean;

public class TipArt {

    private String xTipArt;

    private String NomTipArt;

    public String getxTipArt() {
        return xTipArt;
    }

    public void setxTipArt(String xTipArt) {
        this.xTipArt = xTipArt;
    }

    public String getNomTipArt() {
        return NomTipArt;
    }

    public void setNomTipArt(String nomTipArt) {
        NomTipArt = nomTipArt;
    }
}
