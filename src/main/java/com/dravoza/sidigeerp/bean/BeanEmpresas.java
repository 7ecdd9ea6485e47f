/*
 * Plain holder of twelve string fields for one record, each with a getter and setter and no
 * validation, defaults or conversion. Every field is null until its setter runs, and values are
 * stored exactly as passed, blanks and nulls included. Any trimming, format checks or lookups by a
 * field must therefore happen in the caller. Unlike BeanEmpresasRel it has no JSON constructor, so
 * instances are filled one setter at a time.
 */
package com.dravoza.sidigeerp.bean;

public class BeanEmpresas {
    private String CodEmp;
    private String NomEmp;
    private String RucEmp;
    private String DirEmp;
    private String TelEmp;
    private String EdnName;
    private String UsuSol01;
    private String PwdSol01;
    private String PfxKey;
    private String CodGru;
    /**
     * NomArc_CerDig and RutLog are stored as given; no path or file handling happens in this
     * class.
     */
    private String NomArc_CerDig;
    private String RutLog;


    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getNomEmp() {
        return NomEmp;
    }

    public void setNomEmp(String nomEmp) {
        NomEmp = nomEmp;
    }

    public String getRucEmp() {
        return RucEmp;
    }

    public void setRucEmp(String rucEmp) {
        RucEmp = rucEmp;
    }

    public String getDirEmp() {
        return DirEmp;
    }

    public void setDirEmp(String dirEmp) {
        DirEmp = dirEmp;
    }

    public String getTelEmp() {
        return TelEmp;
    }

    public void setTelEmp(String telEmp) {
        TelEmp = telEmp;
    }

    public String getEdnName() {
        return EdnName;
    }

    public void setEdnName(String ednName) {
        EdnName = ednName;
    }

    public String getUsuSol01() {
        return UsuSol01;
    }

    public void setUsuSol01(String usuSol01) {
        UsuSol01 = usuSol01;
    }

    public String getPwdSol01() {
        return PwdSol01;
    }

    public void setPwdSol01(String pwdSol01) {
        PwdSol01 = pwdSol01;
    }

    public String getPfxKey() {
        return PfxKey;
    }

    public void setPfxKey(String pfxKey) {
        PfxKey = pfxKey;
    }

    public String getCodGru() {
        return CodGru;
    }

    public void setCodGru(String codGru) {
        CodGru = codGru;
    }

    public String getNomArc_CerDig() {
        return NomArc_CerDig;
    }

    public void setNomArc_CerDig(String nomArc_CerDig) {
        NomArc_CerDig = nomArc_CerDig;
    }

    public String getRutLog() {
        return RutLog;
    }

    public void setRutLog(String rutLog) {
        RutLog = rutLog;
    }
}
