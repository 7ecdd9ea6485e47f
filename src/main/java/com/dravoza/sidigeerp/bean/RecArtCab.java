/*
 * A header record that owns a list of RecArtDet rows, together with codes, descriptions, Boolean
 * flags, a Double TipCam and integer ids and counts. Every field is public and also has a getter
 * and setter, so state can change either way. Each field starts non-null: strings empty, Booleans
 * false, numbers zero and the list an empty ArrayList. A fresh instance can therefore be read
 * without null checks until a setter stores null.
 */
package com.dravoza.sidigeerp.bean;

import java.util.ArrayList;
import java.util.List;

public class RecArtCab {

    public String CodEmp="";
    public String CodRec="";
    public String DesRec="";
    public String Cmp01A="";
    public String xTipMon="";
    /**
     * These are boxed Booleans defaulting to false. Setters accept null, and unboxing a null
     * getter result in a condition throws NullPointerException.
     */
    public Boolean FlaAct=false;
    public Boolean FlkSumIteRec=false;
    public Boolean FlkMntPre=false;
    public Boolean FlkCrr=false;
    public Double TipCam=0.0;
    public Integer IdRec=0;
    public Integer IdVer=0;
    /**
     * CntRecDet is stored apart from lstRecDet and is not updated when the list changes, so the
     * two agree only if callers keep them in step.
     */
    public Integer CntRecDet=0;
    public Integer MaxCntSel=0;
    public String xTipRec="";
    public String xTipRec_Des="";
    /**
     * setLstRecDet stores the given reference without copying, so the caller and this object share
     * one list. Passing null makes getLstRecDet return null.
     */
    public List<RecArtDet> lstRecDet=new ArrayList<>();

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getCodRec() {
        return CodRec;
    }

    public void setCodRec(String codRec) {
        CodRec = codRec;
    }

    public String getDesRec() {
        return DesRec;
    }

    public void setDesRec(String desRec) {
        DesRec = desRec;
    }

    public String getCmp01A() {
        return Cmp01A;
    }

    public void setCmp01A(String cmp01A) {
        Cmp01A = cmp01A;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public Boolean getFlaAct() {
        return FlaAct;
    }

    public void setFlaAct(Boolean flaAct) {
        FlaAct = flaAct;
    }

    public Boolean getFlkCrr() {
        return FlkCrr;
    }

    public void setFlkCrr(Boolean flkCrr) {
        FlkCrr = flkCrr;
    }

    public Double getTipCam() {
        return TipCam;
    }

    public void setTipCam(Double tipCam) {
        TipCam = tipCam;
    }

    public Integer getIdRec() {
        return IdRec;
    }

    public void setIdRec(Integer idRec) {
        IdRec = idRec;
    }

    public Integer getIdVer() {
        return IdVer;
    }

    public void setIdVer(Integer idVer) {
        IdVer = idVer;
    }

    public Integer getCntRecDet() {
        return CntRecDet;
    }

    public void setCntRecDet(Integer cntRecDet) {
        CntRecDet = cntRecDet;
    }

    public Integer getMaxCntSel() {
        return MaxCntSel;
    }

    public void setMaxCntSel(Integer maxCntSel) {
        MaxCntSel = maxCntSel;
    }

    public List<RecArtDet> getLstRecDet() {
        return lstRecDet;
    }

    public void setLstRecDet(List<RecArtDet> lstRecDet) {
        this.lstRecDet = lstRecDet;
    }

    public String getxTipRec() {
        return xTipRec;
    }

    public void setxTipRec(String xTipRec) {
        this.xTipRec = xTipRec;
    }

    public String getxTipRec_Des() {
        return xTipRec_Des;
    }

    public void setxTipRec_Des(String xTipRec_Des) {
        this.xTipRec_Des = xTipRec_Des;
    }

    public Boolean getFlkSumIteRec() {
        return FlkSumIteRec;
    }

    public void setFlkSumIteRec(Boolean flkSumIteRec) {
        FlkSumIteRec = flkSumIteRec;
    }

    public Boolean getFlkMntPre() {
        return FlkMntPre;
    }

    public void setFlkMntPre(Boolean flkMntPre) {
        FlkMntPre = flkMntPre;
    }
}
