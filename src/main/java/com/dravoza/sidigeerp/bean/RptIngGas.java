/*
 * Plain data holder for one line of totals: a DesIte label, an int NumReg and five double amounts,
 * each read and written only through its own getter and setter.
 */
package com.dravoza.sidigeerp.bean;

public class RptIngGas {
    private String DesIte;
    private int NumReg;
    /**
     * These are stored independently. MonTot is not computed from MonEfe, MonCre, MonVou or MonChq
     * here, so any agreement between them depends on whoever sets them.
     */
    private double MonTot,MonEfe,MonCre,MonVou,MonChq;

    public String getDesIte() {
        return DesIte;
    }

    public void setDesIte(String desIte) {
        DesIte = desIte;
    }

    public int getNumReg() {
        return NumReg;
    }

    public void setNumReg(int numReg) {
        NumReg = numReg;
    }

    public double getMonTot() {
        return MonTot;
    }

    public void setMonTot(double monTot) {
        MonTot = monTot;
    }

    public double getMonEfe() {
        return MonEfe;
    }

    public void setMonEfe(double monEfe) {
        MonEfe = monEfe;
    }

    public double getMonCre() {
        return MonCre;
    }

    public void setMonCre(double monCre) {
        MonCre = monCre;
    }

    public double getMonVou() {
        return MonVou;
    }

    public void setMonVou(double monVou) {
        MonVou = monVou;
    }

    public double getMonChq() {
        return MonChq;
    }

    public void setMonChq(double monChq) {
        MonChq = monChq;
    }
}
