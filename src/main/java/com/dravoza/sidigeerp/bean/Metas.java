/*
 * Plain data holder with twenty-three String fields, each with a getter and a setter that store
 * and return the value unchanged. There is no validation, conversion or default value, so every
 * field is null until it is set. Amounts, quantities, dates and flags such as Monto, Cantidad,
 * FecMod and FlkAct are all kept as text, and any parsing or formatting happens in the code that
 * fills or reads the object. Only the implicit no-argument constructor exists, and there is no
 * equals, hashCode or toString.
 */
package com.dravoza.sidigeerp.bean;

public class Metas {
    private String CodAne;
    private String DiasOtr;
    private String Periodo;
    /**
     * The identifier contains a non-ASCII letter, which Java allows. The source must be compiled
     * with a matching file encoding, or the field and its getAño and setAño names will not read
     * back as written.
     */
    private String Año;
    private String PerIni;
    private String PerFin;
    private String Mes;
    private String Monto;
    private String FlkAct;
    private String Id;
    private String IdTipMet;
    private String IdSubTipMet;
    private String Cantidad;
    private String xTipMon;
    private String FlkMetCom;
    private String UsuMod;
    private String NomPc;
    private String FecMod;
    private String CodMet;
    private String TipValCan;
    private String CodDoc;
    private String NomDoc;
    private String FecHis;

    public String getCodAne() {
        return CodAne;
    }

    /**
     * Fields start with an uppercase letter and parameters with a lowercase one. Java names are
     * case-sensitive, so the bare assignment targets the field.
     */
    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getPeriodo() {
        return Periodo;
    }

    public void setPeriodo(String periodo) {
        Periodo = periodo;
    }

    public String getAño() {
        return Año;
    }

    public void setAño(String año) {
        Año = año;
    }

    public String getPerIni() {
        return PerIni;
    }

    public void setPerIni(String perIni) {
        PerIni = perIni;
    }

    public String getPerFin() {
        return PerFin;
    }

    public void setPerFin(String perFin) {
        PerFin = perFin;
    }

    public String getMes() {
        return Mes;
    }

    public void setMes(String mes) {
        Mes = mes;
    }

    public String getMonto() {
        return Monto;
    }

    public void setMonto(String monto) {
        Monto = monto;
    }

    public String getFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(String flkAct) {
        FlkAct = flkAct;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getIdTipMet() {
        return IdTipMet;
    }

    public void setIdTipMet(String idTipMet) {
        IdTipMet = idTipMet;
    }

    public String getIdSubTipMet() {
        return IdSubTipMet;
    }

    public void setIdSubTipMet(String idSubTipMet) {
        IdSubTipMet = idSubTipMet;
    }

    public String getCantidad() {
        return Cantidad;
    }

    public void setCantidad(String cantidad) {
        Cantidad = cantidad;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        // Here the parameter has the same name as the field, so this. is required. Without it, the
        // parameter would be assigned to itself and the field would stay unchanged.
        this.xTipMon = xTipMon;
    }

    public String getDiasOtr() { return DiasOtr;    }

    public void setDiasOtr(String diasOtr) {
        DiasOtr = diasOtr;
    }

    public String getFlkMetCom() {
        return FlkMetCom;
    }

    public void setFlkMetCom(String flkMetCom) {
        FlkMetCom = flkMetCom;
    }

    public String getUsuMod() {
        return UsuMod;
    }

    public void setUsuMod(String usuMod) {
        UsuMod = usuMod;
    }

    public String getNomPc() {
        return NomPc;
    }

    public void setNomPc(String nomPc) {
        NomPc = nomPc;
    }

    public String getFecMod() {
        return FecMod;
    }

    public void setFecMod(String fecMod) {
        FecMod = fecMod;
    }

    public String getCodMet() {
        return CodMet;
    }

    public void setCodMet(String codMet) {
        CodMet = codMet;
    }

    public String getTipValCan() {
        return TipValCan;
    }

    public void setTipValCan(String tipValCan) {
        TipValCan = tipValCan;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getNomDoc() {
        return NomDoc;
    }

    public void setNomDoc(String nomDoc) {
        NomDoc = nomDoc;
    }

    public String getFecHis() {
        return FecHis;
    }

    public void setFecHis(String fecHis) {
        FecHis = fecHis;
    }
}
