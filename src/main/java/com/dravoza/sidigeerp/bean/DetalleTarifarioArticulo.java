/*
 * Carries one article line of a tariff, built from a JSON response by fromResponse. That method
 * reads String, Double and boolean values through the matching BOUtil helpers and stores each one
 * through its setter. Values are kept as the helpers return them, with no further checks. Being
 * Serializable, whole instances can be passed wherever a Serializable value is accepted.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class DetalleTarifarioArticulo implements Serializable {
    /**
     * Anexo is filled from the JSON key CodAne, not from a key named Anexo, so the accessor names
     * differ from the wire name.
     */
    private String Anexo;
    private String CodTar;
    private String CodArt;
    private String DesArt;
    private String xTipUni;
    private String xTipMon;
    /**
     * Boxed Double rather than double, so a price can be null instead of defaulting to 0.0.
     */
    private Double PreSug;
    private Double PreVen;
    private Double PreVen2;
    private Double Dsc001;
    private Double PreTotal;

    /**
     * Every key here is spelled like its field except Anexo, which is read from CodAne. A new
     * field also needs a setter call here, or it stays at its default.
     */
    public static DetalleTarifarioArticulo fromResponse(JSONObject j) {
        DetalleTarifarioArticulo d=new DetalleTarifarioArticulo();
        d.setAnexo(BOUtil.getJsonKey2String(j,"CodAne"));
        d.setCodTar(BOUtil.getJsonKey2String(j,"CodTar"));
        d.setCodArt(BOUtil.getJsonKey2String(j,"CodArt"));
        d.setDesArt(BOUtil.getJsonKey2String(j,"DesArt"));
        d.setxTipUni(BOUtil.getJsonKey2String(j,"xTipUni"));
        d.setxTipMon(BOUtil.getJsonKey2String(j,"xTipMon"));
        d.setPreSug(BOUtil.getJsonKey2Double(j,"PreSug"));
        d.setPreVen(BOUtil.getJsonKey2Double(j,"PreVen"));
        d.setPreVen2(BOUtil.getJsonKey2Double(j,"PreVen2"));
        d.setDsc001(BOUtil.getJsonKey2Double(j,"Dsc001"));
        // PreTotal is taken as sent rather than computed from PreVen and Dsc001, so this object
        // does not keep those values consistent with each other.
        d.setPreTotal(BOUtil.getJsonKey2Double(j,"PreTotal"));

        // These values go to fields declared below the method. Java resolves fields regardless of
        // their position, so that placement has no effect.
        d.setCodSubAlm(BOUtil.getJsonKey2String(j,"CodSubAlm"));
        d.setCodRec(BOUtil.getJsonKey2String(j,"CodRec"));
        d.setFecTar(BOUtil.getJsonKey2String(j,"FecTar"));
        d.setFecTarIso(BOUtil.getJsonKey2String(j,"FecTarIso"));
        d.setTieTarif(BOUtil.getJsonKey2Boolean(j,"TieTarif"));
        return d;
    }

    private String CodSubAlm;
    private String CodRec;
    /**
     * FecTar and FecTarIso are separate Strings and nothing here derives one from the other, so
     * both must come from the response.
     */
    private String FecTar;
    private String FecTarIso;
    /**
     * Primitive boolean, unlike the boxed price fields, so it holds false on a new instance and
     * can never be null.
     */
    private boolean TieTarif;

    public String getAnexo() {
        return Anexo;
    }

    public void setAnexo(String anexo) {
        Anexo = anexo;
    }

    public String getCodTar() {
        return CodTar;
    }

    public void setCodTar(String codTar) {
        CodTar = codTar;
    }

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

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public Double getPreSug() {
        return PreSug;
    }

    public void setPreSug(Double preSug) {
        PreSug = preSug;
    }

    public Double getPreVen() {
        return PreVen;
    }

    public void setPreVen(Double preVen) {
        PreVen = preVen;
    }

    public Double getPreVen2() {
        return PreVen2;
    }

    public void setPreVen2(Double preVen2) {
        PreVen2 = preVen2;
    }

    public Double getDsc001() {
        return Dsc001;
    }

    public void setDsc001(Double dsc001) {
        Dsc001 = dsc001;
    }

    public Double getPreTotal() {
        return PreTotal;
    }

    public void setPreTotal(Double preTotal) {
        PreTotal = preTotal;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public String getCodRec() {
        return CodRec;
    }

    public void setCodRec(String codRec) {
        CodRec = codRec;
    }

    public String getFecTar() {
        return FecTar;
    }

    public void setFecTar(String fecTar) {
        FecTar = fecTar;
    }

    public String getFecTarIso() {
        return FecTarIso;
    }

    public void setFecTarIso(String fecTarIso) {
        FecTarIso = fecTarIso;
    }

    public boolean isTieTarif() {
        return TieTarif;
    }

    public void setTieTarif(boolean tieTarif) {
        TieTarif = tieTarif;
    }
}
