/*
 * Holds one article's price-list entry. It carries CodAne and tariff codes, currency and unit
 * codes, a validity period as strings, PreVta and PreVtaInc prices, several discount values and a
 * quantity range. A parallel set of unit, range and prices carries the _Pres suffix.
 * getPrecioLista picks which of the two base prices to return. lstTarifRng can hold further
 * entries of this same type. The class is marked Serializable.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;
import java.util.List;

public class TarifarioArticulo implements Serializable {

    /**
     * Most fields are public and also have getters and setters, so code may read or write them
     * either way with the same effect.
     */
    public String CodAne;
    public String NomAne;
    public String CodTar;
    public String DesTar;
    public String xTipMon;
    public String FecIni;
    public String FecFin;
    public String CodArt;
    public String DesArt;
    public String xTipUni;
    /**
     * Prices and discounts are boxed Double and start null, so code that unboxes them must check
     * for null first.
     */
    public Double PreVta;
    public Double PreVtaInc;
    public Double Dsc001;
    public Double Dsc002;
    public Double DscCon;
    public Double DscConMax3;
    public Double VarMaxPre;
    /**
     * The range bounds are primitive doubles that start at 0.0, so an unset range cannot be told
     * apart from a range that starts at zero.
     */
    private double RngIni;
    private double RngFin;

    /**
     * The _Pres fields repeat the unit, range bounds and both prices as a second set;
     * getPrecioLista never reads them, so callers pick between these prices themselves.
     */
    public String xTipUni_Pres;
    private double RngIni_Pres;
    private double RngFin_Pres;
    public Double PreVta_Pres;
    public Double PreVtaInc_Pres;



    /**
     * Holds nested entries of this same type; it starts null and is filled only through
     * setLstTarifRng.
     */
    private List<TarifarioArticulo> lstTarifRng;

    public List<TarifarioArticulo> getLstTarifRng() {
        return lstTarifRng;
    }

    public void setLstTarifRng(List<TarifarioArticulo> lstTarifRng) {
        this.lstTarifRng = lstTarifRng;
    }

    /**
     * Returns PreVta when it is non-null and falls back to PreVtaInc otherwise. For example,
     * PreVta null with PreVtaInc 118.0 gives 118.0, and PreVta 100.0 gives 100.0 whatever
     * PreVtaInc holds. When both are null, the result is null.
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

    public String getDesArt() {
        return DesArt;
    }

    public void setDesArt(String desArt) {
        DesArt = desArt;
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

    public Double getDsc001() {
        return Dsc001;
    }

    public void setDsc001(Double dsc001) {
        Dsc001 = dsc001;
    }

    public Double getDsc002() {
        return Dsc002;
    }

    public void setDsc002(Double dsc002) {
        Dsc002 = dsc002;
    }

    public Double getDscCon() {
        return DscCon;
    }

    public void setDscCon(Double dscCon) {
        DscCon = dscCon;
    }

    public Double getDscConMax3() {
        return DscConMax3;
    }

    public void setDscConMax3(Double dscConMax3) {
        DscConMax3 = dscConMax3;
    }

    public Double getVarMaxPre() {
        return VarMaxPre;
    }

    public void setVarMaxPre(Double varMaxPre) {
        VarMaxPre = varMaxPre;
    }

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public double getRngIni() {
        return RngIni;
    }

    public void setRngIni(double rngIni) {
        RngIni = rngIni;
    }

    public double getRngFin() {
        return RngFin;
    }

    public void setRngFin(double rngFin) {
        RngFin = rngFin;
    }

    public String getxTipUni_Pres() {
        return xTipUni_Pres;
    }

    public void setxTipUni_Pres(String xTipUni_Pres) {
        this.xTipUni_Pres = xTipUni_Pres;
    }

    public double getRngIni_Pres() {
        return RngIni_Pres;
    }

    public void setRngIni_Pres(double rngIni_Pres) {
        RngIni_Pres = rngIni_Pres;
    }

    public double getRngFin_Pres() {
        return RngFin_Pres;
    }

    public void setRngFin_Pres(double rngFin_Pres) {
        RngFin_Pres = rngFin_Pres;
    }

    public Double getPreVta_Pres() {
        return PreVta_Pres;
    }

    public void setPreVta_Pres(Double preVta_Pres) {
        PreVta_Pres = preVta_Pres;
    }

    public Double getPreVtaInc_Pres() {
        return PreVtaInc_Pres;
    }

    public void setPreVtaInc_Pres(Double preVtaInc_Pres) {
        PreVtaInc_Pres = preVtaInc_Pres;
    }

}
