/*
 * Holds one row made of CodAne, a location number, a CodSubAlm code and an article code. It also
 * holds a start and end date as strings, a sale price, an article total and a TipTar type.
 */
package com.dravoza.sidigeerp.bean;

public class TarAneDes {

    private String CodAne;

    private int NumLoc;

    private String CodSubAlm;

    private String CodArt;

    /**
     * Dates are plain strings that are never checked or parsed here, so any ordering or comparison
     * of FecIni and FecFin depends on the text the caller supplies.
     */
    private String FecIni;

    private String FecFin;

    /**
     * PreVta and TotArt are primitive doubles, so they read 0.0 rather than null when never set,
     * unlike the boxed prices in the tarifario classes.
     */
    private double PreVta;

    private double TotArt;

    private String TipTar;

    public TarAneDes() {
    }

    /**
     * Assigns all nine fields in parameter order.
     */
    public TarAneDes(String codAne, int numLoc, String codSubAlm, String codArt, String fecIni, String fecFin, double preVta, double totArt, String tipTar) {
        CodAne = codAne;
        NumLoc = numLoc;
        CodSubAlm = codSubAlm;
        CodArt = codArt;
        FecIni = fecIni;
        FecFin = fecFin;
        PreVta = preVta;
        TotArt = totArt;
        TipTar = tipTar;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public int getNumLoc() {
        return NumLoc;
    }

    public void setNumLoc(int numLoc) {
        NumLoc = numLoc;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public String getFecIni() {
        return FecIni;
    }

    public void setFecIni(String fecIni) {
        FecIni = fecIni;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public String getFecFin() {
        return FecFin;
    }

    public void setFecFin(String fecFin) {
        FecFin = fecFin;
    }

    public double getPreVta() {
        return PreVta;
    }

    public void setPreVta(double preVta) {
        PreVta = preVta;
    }

    public double getTotArt() {
        return TotArt;
    }

    public void setTotArt(double totArt) {
        TotArt = totArt;
    }

    public String getTipTar() {
        return TipTar;
    }

    public void setTipTar(String tipTar) {
        TipTar = tipTar;
    }
}
