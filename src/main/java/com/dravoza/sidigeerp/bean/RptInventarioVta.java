/*
 * Plain data holder pairing CodArt and DesArt with four int quantities, each exposed by a getter
 * and setter with no logic.
 */
package com.dravoza.sidigeerp.bean;

public class RptInventarioVta {
    private String CodArt,DesArt;
    /**
     * StkFin is set directly, not computed from StkIni, CanVta and CanCnj. All four default to 0.
     */
    private int StkIni,CanVta,CanCnj,StkFin;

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

    public int getStkIni() {
        return StkIni;
    }

    public void setStkIni(int stkIni) {
        StkIni = stkIni;
    }

    public int getCanVta() {
        return CanVta;
    }

    public void setCanVta(int canVta) {
        CanVta = canVta;
    }

    public int getCanCnj() {
        return CanCnj;
    }

    public void setCanCnj(int canCnj) {
        CanCnj = canCnj;
    }

    public int getStkFin() {
        return StkFin;
    }

    public void setStkFin(int stkFin) {
        StkFin = stkFin;
    }
}
