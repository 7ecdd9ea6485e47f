/*
 * Holds one row's values and builds instances from a JSON object through json2ArtAne, which fills
 * only six fields and leaves the rest at their defaults. Callers either parse with that factory or
 * fill fields through the setters; there is no other logic and no shared state.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtAne {

    private String CodAne;
    private String NomAne;
    private String CodArt;
    private String CodArt_Des;
    private String CodArtAne;
    private String DesArtAne;
    /**
     * PreCos and PreVen are boxed Doubles and start null, unlike ValPrc01 to ValPrc04 below, which
     * are primitives starting at 0.0; arithmetic on getPreCos() or getPreVen() throws
     * NullPointerException when they were never set.
     */
    private Double PreCos;
    private Double PreVen;
    private String xTipUniAne;
    private String CodArtAne2;
    private String DesArtAne2;
    private String TipArt;
    private String CodSubAlm;
    /**
     * Boxed, so null until set, whereas sel below is a primitive that starts false.
     */
    private Boolean FlkAct;
    private String MemArtAne01;
    private String MemArtAne02;
    /**
     * The only field with an explicit initial value: it reads as an empty string, not null, until
     * setTipOpe is called.
     */
    private String TipOpe = "";
    private double ValPrc01;
    private double ValPrc02;
    private double ValPrc03;
    private double ValPrc04;
    /**
     * desArt and tipo use lowercase names, but json2ArtAne fills them from the keys "DesArt" and
     * "Tipo"; they are separate from DesArtAne and TipArt, which the factory leaves untouched.
     */
    private String desArt;
    private String tipo;
    private boolean sel;

    /**
     * Reads the keys CodAne, NomAne, CodSubAlm, CodArt, DesArt and Tipo through
     * BOUtil.getJsonKey2String, one setter per key. Every other field keeps its default, for
     * example ValPrc01 is 0.0, TipOpe is "" and PreVen is null. JSONException is declared, so
     * callers must catch or rethrow it.
     */
    public static ArtAne json2ArtAne(JSONObject c) throws JSONException {
        ArtAne anx = new ArtAne();
        anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
        anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
        anx.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
        anx.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
        anx.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
        anx.setTipo(BOUtil.getJsonKey2String(c, "Tipo"));
        return anx;
    }

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public String getCodArt_Des() {
        return CodArt_Des;
    }

    public void setCodArt_Des(String codArt_Des) {
        CodArt_Des = codArt_Des;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getCodArtAne() {
        return CodArtAne;
    }

    public void setCodArtAne(String codArtAne) {
        CodArtAne = codArtAne;
    }

    public String getDesArtAne() {
        return DesArtAne;
    }

    public void setDesArtAne(String desArtAne) {
        DesArtAne = desArtAne;
    }

    public Double getPreCos() {
        return PreCos;
    }

    public void setPreCos(Double preCos) {
        PreCos = preCos;
    }

    public Double getPreVen() {
        return PreVen;
    }

    public void setPreVen(Double preVen) {
        PreVen = preVen;
    }

    public String getxTipUniAne() {
        return xTipUniAne;
    }

    public void setxTipUniAne(String xTipUniAne) {
        this.xTipUniAne = xTipUniAne;
    }

    public String getCodArtAne2() {
        return CodArtAne2;
    }

    public void setCodArtAne2(String codArtAne2) {
        CodArtAne2 = codArtAne2;
    }

    public String getDesArtAne2() {
        return DesArtAne2;
    }

    public void setDesArtAne2(String desArtAne2) {
        DesArtAne2 = desArtAne2;
    }

    public String getTipArt() {
        return TipArt;
    }

    public void setTipArt(String tipArt) {
        TipArt = tipArt;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public Boolean getFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(Boolean flkAct) {
        FlkAct = flkAct;
    }

    public double getValPrc01() {
        return ValPrc01;
    }

    public void setValPrc01(double valPrc01) {
        ValPrc01 = valPrc01;
    }

    public double getValPrc02() {
        return ValPrc02;
    }

    public void setValPrc02(double valPrc02) {
        ValPrc02 = valPrc02;
    }

    public double getValPrc03() {
        return ValPrc03;
    }

    public void setValPrc03(double valPrc03) {
        ValPrc03 = valPrc03;
    }

    public double getValPrc04() {
        return ValPrc04;
    }

    public void setValPrc04(double valPrc04) {
        ValPrc04 = valPrc04;
    }

    public String getMemArtAne01() {
        return MemArtAne01;
    }

    public void setMemArtAne01(String memArtAne01) {
        MemArtAne01 = memArtAne01;
    }

    public String getMemArtAne02() {
        return MemArtAne02;
    }

    public void setMemArtAne02(String memArtAne02) {
        MemArtAne02 = memArtAne02;
    }

    public String getTipOpe() {
        return TipOpe;
    }

    public void setTipOpe(String tipOpe) {
        TipOpe = tipOpe;
    }

    public String getDesArt() {
        return desArt;
    }

    public void setDesArt(String desArt) {
        this.desArt = desArt;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * The only boolean accessor using the is prefix; sel starts false and json2ArtAne never sets
     * it.
     */
    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
