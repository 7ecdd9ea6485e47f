/*
 * Holds one xTipAlm record made of its code, a NomTipAlm name, a DesAux text, a CodEmp code and
 * the EdiCod flag.
 */
package com.dravoza.sidigeerp.bean;

public class TipAlm {

    private String xTipAlm;

    private String NomTipAlm;

    private String DesAux;

    private String CodEmp;

    /**
     * This is a primitive boolean, so a new instance reads false until setEdiCod is called.
     */
    private boolean EdiCod;

    public String getxTipAlm() {
        return xTipAlm;
    }

    public void setxTipAlm(String xTipAlm) {
        this.xTipAlm = xTipAlm;
    }

    public String getNomTipAlm() {
        return NomTipAlm;
    }

    public void setNomTipAlm(String nomTipAlm) {
        NomTipAlm = nomTipAlm;
    }

    public String getDesAux() {
        return DesAux;
    }

    public void setDesAux(String desAux) {
        DesAux = desAux;
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public boolean isEdiCod() {
        return EdiCod;
    }

    public void setEdiCod(boolean ediCod) {
        EdiCod = ediCod;
    }
}
