/*
 * Holds a company code, a FecCam date string and two rates, TipVta and TipCom. The rates are boxed
 * Double that stay null until set, so reading them unboxed needs a null check first.
 */
package com.dravoza.sidigeerp.bean;

public class TipCam {

    private String CodEmp;

    private String FecCam;

    private Double TipVta;

    private Double TipCom;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getFecCam() {
        return FecCam;
    }

    public void setFecCam(String fecCam) {
        FecCam = fecCam;
    }

    public Double getTipVta() {
        return TipVta;
    }

    public void setTipVta(Double tipVta) {
        TipVta = tipVta;
    }

    public Double getTipCom() {
        return TipCom;
    }

    public void setTipCom(Double tipCom) {
        TipCom = tipCom;
    }
}
