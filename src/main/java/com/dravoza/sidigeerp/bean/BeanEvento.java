/*
 * Plain holder of four string fields for one record, each read and written through a getter and
 * setter with no logic; all four start null and accept any value, null included.
 */
package com.dravoza.sidigeerp.bean;

public class BeanEvento {
    private String CodEmp;
    private String CodDoc;
    private String TipEve;
    private String ClaEve;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getTipEve() {
        return TipEve;
    }

    public void setTipEve(String tipEve) {
        TipEve = tipEve;
    }

    public String getClaEve() {
        return ClaEve;
    }

    public void setClaEve(String claEve) {
        ClaEve = claEve;
    }
}
