/*
 * Holds one company period with an int id and start and end dates as text, built either empty or
 * in one step through the full constructor.
 */
package com.dravoza.sidigeerp.bean;

public class PerGesDia {
    private String CodEmp;
    private int IdPer;
    private String FecIni;
    private String FecFin;

   public PerGesDia() {
    }

    /**
     * Assigns the four values as given, with no check that FecIni comes before FecFin.
     */
    public PerGesDia(String codEmp, int idPer, String fecIni, String fecFin) {
        CodEmp = codEmp;
        IdPer = idPer;
        FecIni = fecIni;
        FecFin = fecFin;
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public int getIdPer() {
        return IdPer;
    }

    public void setIdPer(int idPer) {
        IdPer = idPer;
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
}
