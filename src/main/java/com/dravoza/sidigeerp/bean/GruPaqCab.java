/*
 * Represents a header record made of String and boolean fields plus a list of GruPaqDet detail
 * entries. Both this class and GruPaqDet implement Serializable, so the whole header with its
 * details can pass through Java serialization. The detail list starts empty and is exposed
 * directly, so callers can fill it through getGruPaqDet.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Default Java serialization of this object also serializes every element of gruPaqDet. That only
 * succeeds because GruPaqDet is Serializable too.
 */
public class GruPaqCab implements Serializable {
    private String CodEmp;
    private String IdGru;
    private String TipGru;
    private String FecGru;
    private String UsuSis;
    private String FecSis;
    private String NomPc;
    /**
     * FlkAct defaults to false.
     */
    private boolean FlkAct;
    private String CodDoc;
    private String NumDoc;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getIdGru() {
        return IdGru;
    }

    public void setIdGru(String idGru) {
        IdGru = idGru;
    }

    public String getTipGru() {
        return TipGru;
    }

    public void setTipGru(String tipGru) {
        TipGru = tipGru;
    }

    public String getFecGru() {
        return FecGru;
    }

    public void setFecGru(String fecGru) {
        FecGru = fecGru;
    }

    public String getUsuSis() {
        return UsuSis;
    }

    public void setUsuSis(String usuSis) {
        UsuSis = usuSis;
    }

    public String getFecSis() {
        return FecSis;
    }

    public void setFecSis(String fecSis) {
        FecSis = fecSis;
    }

    public String getNomPc() {
        return NomPc;
    }

    public void setNomPc(String nomPc) {
        NomPc = nomPc;
    }

    public boolean isFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(boolean flkAct) {
        FlkAct = flkAct;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getNumDoc() {
        return NumDoc;
    }

    public void setNumDoc(String numDoc) {
        NumDoc = numDoc;
    }


    /**
     * Initialized to an empty ArrayList, so getGruPaqDet never returns null unless setGruPaqDet is
     * passed null.
     */
    private List<GruPaqDet> gruPaqDet = new ArrayList<GruPaqDet>();

    /**
     * Returns the live list, not a copy, so adding or removing entries changes this header's
     * details.
     */
    public List<GruPaqDet> getGruPaqDet() {
        return gruPaqDet;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list show up
     * here.
     */
    public void setGruPaqDet(List<GruPaqDet> gruPaqDet) {
        this.gruPaqDet = gruPaqDet;
    }


}
