/*
 * Holds a flat set of String values, each exposed through a getter and setter, with no computation
 * or validation. Instances share no state, and calls can come in any order. Every field starts
 * null, so a value read before its setter runs is null.
 */
package com.dravoza.sidigeerp.bean;

public class GenGruEve {
    private String NumGruEve;
    private String TipGruEve;
    private String NumRef;
    private String CodCob;
    private String NomCob;
    private String TipEve;
    private String DesEve;
    private String CodCta;
    private String NomCta;
    private String CodRes;
    private String NomRes;
    private String TipGru;
    /**
     * FecOpe, FecGru and FecRef are plain Strings, so no format is enforced and any text is stored
     * as given.
     */
    private String FecOpe;
    private String NumOpe;
    private String FecGru;
    private String FecRef;
    /**
     * The accessors keep the Obervacion spelling, so the property name as seen through its getter
     * and setter follows that spelling. Renaming the field alone would not change it.
     */
    private String Obervacion;
    /**
     * TipCam is text, not a number, so arithmetic on it needs conversion first.
     */
    private String TipCam;
    /**
     * The field name starts with a lowercase x, which makes its accessors getxTipMov and
     * setxTipMov.
     */
    private String xTipMov;
    /**
     * CodDocPla and NumDocPla are independent fields, and setting one does not touch the other.
     */
    private String CodDocPla;
    private String NumDocPla;

    public String getNumGruEve() {
        return NumGruEve;
    }

    public void setNumGruEve(String numGruEve) {
        NumGruEve = numGruEve;
    }

    public String getTipGruEve() {
        return TipGruEve;
    }

    public void setTipGruEve(String tipGruEve) {
        TipGruEve = tipGruEve;
    }

    public String getNumRef() {
        return NumRef;
    }

    public void setNumRef(String numRef) {
        NumRef = numRef;
    }

    public String getCodCob() {
        return CodCob;
    }

    public void setCodCob(String codCob) {
        CodCob = codCob;
    }

    public String getNomCob() {
        return NomCob;
    }

    public void setNomCob(String nomCob) {
        NomCob = nomCob;
    }

    public String getTipEve() {
        return TipEve;
    }

    public void setTipEve(String tipEve) {
        TipEve = tipEve;
    }

    public String getDesEve() {
        return DesEve;
    }

    public void setDesEve(String desEve) {
        DesEve = desEve;
    }

    public String getCodCta() {
        return CodCta;
    }

    public void setCodCta(String codCta) {
        CodCta = codCta;
    }

    public String getNomCta() {
        return NomCta;
    }

    public void setNomCta(String nomCta) {
        NomCta = nomCta;
    }

    public String getCodRes() {
        return CodRes;
    }

    public void setCodRes(String codRes) {
        CodRes = codRes;
    }

    public String getNomRes() {
        return NomRes;
    }

    public void setNomRes(String nomRes) {
        NomRes = nomRes;
    }

    public String getTipGru() {
        return TipGru;
    }

    public void setTipGru(String tipGru) {
        TipGru = tipGru;
    }

    public String getFecOpe() {
        return FecOpe;
    }

    public void setFecOpe(String fecOpe) {
        FecOpe = fecOpe;
    }

    public String getNumOpe() {
        return NumOpe;
    }

    public void setNumOpe(String numOpe) {
        NumOpe = numOpe;
    }

    public String getxTipMov() {
        return xTipMov;
    }

    /**
     * The parameter has the same name as the field and shadows it, so this. is required; without
     * it the assignment would only set the parameter.
     */
    public void setxTipMov(String xTipMov) {
        this.xTipMov = xTipMov;
    }

    public String getFecGru() {
        return FecGru;
    }

    public void setFecGru(String fecGru) {
        FecGru = fecGru;
    }

    public String getFecRef() {
        return FecRef;
    }

    public void setFecRef(String fecRef) {
        FecRef = fecRef;
    }

    public String getObervacion() {
        return Obervacion;
    }

    public void setObervacion(String obervacion) {
        Obervacion = obervacion;
    }

    public String getTipCam() {
        return TipCam;
    }

    public void setTipCam(String tipCam) {
        TipCam = tipCam;
    }

    public String getCodDocPla() {
        return CodDocPla;
    }

    public void setCodDocPla(String codDocPla) {
        CodDocPla = codDocPla;
    }

    public String getNumDocPla() {
        return NumDocPla;
    }

    public void setNumDocPla(String numDocPla) {
        NumDocPla = numDocPla;
    }


}
