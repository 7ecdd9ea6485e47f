/*
 * Holds one price-range row for an article within a tariff. It carries CodAne and tariff codes
 * with their descriptions, a currency code, a validity period as strings, the range bounds and two
 * prices. Every field is public and is also exposed through a getter and a setter.
 */
package com.dravoza.sidigeerp.bean;

public class TarifarioRangoArt {

    public String CodAne;

    public String NomAne;

    public String CodTar;

    public String DesTar;

    public String xTipMon;

    public String FecIni;

    public String FecFin;

    public String CodArt;

    /**
     * Range bounds are boxed Double here, so they start null, unlike the primitive bounds in
     * TarifarioArticulo, which start at 0.0.
     */
    public Double RngIni;

    public Double RngFin;

    public Double PreVta;

    public Double PreVtaInc;

    /**
     * Gives PreVta if it is non-null, else PreVtaInc, which may itself be null. For example,
     * PreVta 50.0 returns 50.0, and PreVta null with PreVtaInc 59.0 returns 59.0.
     */
    public Double getPrecioLista(){
        if(getPreVta() != null){return getPreVta();}
            return getPreVtaInc();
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

    public String getCodTar() {
        return CodTar;
    }

    public void setCodTar(String codTar) {
        CodTar = codTar;
    }

    public String getDesTar() {
        return DesTar;
    }

    public void setDesTar(String desTar) {
        DesTar = desTar;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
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

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public Double getRngIni() {
        return RngIni;
    }

    public void setRngIni(Double rngIni) {
        RngIni = rngIni;
    }

    public Double getRngFin() {
        return RngFin;
    }

    public void setRngFin(Double rngFin) {
        RngFin = rngFin;
    }

    public Double getPreVta() {
        return PreVta;
    }

    public void setPreVta(Double preVta) {
        PreVta = preVta;
    }

    public Double getPreVtaInc() {
        return PreVtaInc;
    }

    public void setPreVtaInc(Double preVtaInc) {
        PreVtaInc = preVtaInc;
    }
}
