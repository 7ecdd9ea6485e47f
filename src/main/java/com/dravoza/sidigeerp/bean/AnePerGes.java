/*
 * Holds CodEmp, IdGes, IdPer, CodAne, three x-prefixed strings, an amount, two flags and a
 * PerGesDia reference as one record of plain values. Callers build it with either constructor or
 * fill it field by field through the setters, and each getter returns exactly what was last
 * stored.
 */
package com.dravoza.sidigeerp.bean;

public class AnePerGes {
    private String CodEmp;
    private int IdGes;
    private int IdPer;
    private String CodAne;
    private String xTipAlm;
    private String xSub01;
    private String xSub02;
    /**
     * Stored as a binary double, so decimal amounts such as 0.1 are held only approximately and
     * sums of many values can drift in the last digits.
     */
    private double Monto;
    private boolean FlkCrr;
    private boolean FlkCrrInt;
    /**
     * Holds the PerGesDia object by reference: the constructor and setPeriodo keep the same
     * instance the caller passed, so later changes made through another holder show through this
     * field.
     */
    private PerGesDia Periodo;

    /**
     * Leaves every field at its Java default: the strings and Periodo are null, the ints are 0,
     * Monto is 0.0 and both flags are false.
     */
    public AnePerGes(){

    }

    public AnePerGes(String codEmp, int idGes, int idPer, String codAne, String xTipAlm, String xSub01, String xSub02, double monto, boolean flkCrr, boolean flkCrrInt, PerGesDia periodo) {
        CodEmp = codEmp;
        IdGes = idGes;
        IdPer = idPer;
        CodAne = codAne;
        this.xTipAlm = xTipAlm;
        this.xSub01 = xSub01;
        this.xSub02 = xSub02;
        Monto = monto;
        FlkCrr = flkCrr;
        FlkCrrInt = flkCrrInt;
        Periodo = periodo;
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public int getIdGes() {
        return IdGes;
    }

    public void setIdGes(int idGes) {
        IdGes = idGes;
    }

    public int getIdPer() {
        return IdPer;
    }

    public void setIdPer(int idPer) {
        IdPer = idPer;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getxTipAlm() {
        return xTipAlm;
    }

    public void setxTipAlm(String xTipAlm) {
        this.xTipAlm = xTipAlm;
    }

    public String getxSub01() {
        return xSub01;
    }

    public void setxSub01(String xSub01) {
        this.xSub01 = xSub01;
    }

    public String getxSub02() {
        return xSub02;
    }

    public void setxSub02(String xSub02) {
        this.xSub02 = xSub02;
    }

    public double getMonto() {
        return Monto;
    }

    public void setMonto(double monto) {
        Monto = monto;
    }

    public boolean isFlkCrr() {
        return FlkCrr;
    }

    public void setFlkCrr(boolean flkCrr) {
        FlkCrr = flkCrr;
    }

    public boolean isFlkCrrInt() {
        return FlkCrrInt;
    }

    public void setFlkCrrInt(boolean flkCrrInt) {
        FlkCrrInt = flkCrrInt;
    }

    public PerGesDia getPeriodo() {
        return Periodo;
    }

    public void setPeriodo(PerGesDia periodo) {
        Periodo = periodo;
    }
}
