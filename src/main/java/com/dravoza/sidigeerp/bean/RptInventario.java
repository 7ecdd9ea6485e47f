/*
 * Plain data holder pairing CodArt and DesArt with four int quantities, each exposed by a getter
 * and setter with no logic.
 */
package com.dravoza.sidigeerp.bean;

public class RptInventario {
    private String CodArt,DesArt;
    /**
     * StkFin is set directly, not computed from StkIni, CanIng1 and CanIng2. All four default to
     * 0.
     */
    private int StkIni,CanIng1,CanIng2,StkFin;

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

    public int getCanIng1() {
        return CanIng1;
    }

    public void setCanIng1(int canIng1) {
        CanIng1 = canIng1;
    }

    public int getCanIng2() {
        return CanIng2;
    }

    public void setCanIng2(int canIng2) {
        CanIng2 = canIng2;
    }

    public int getStkFin() {
        return StkFin;
    }

    public void setStkFin(int stkFin) {
        StkFin = stkFin;
    }
}
