/*
 * Carries one record of thirteen values as a plain holder with no logic. Every field is public and
 * also has a getter and setter, so code may read or write it either way with the same effect. All
 * values are Strings except FlkObj.
 */
package com.dravoza.sidigeerp.bean;

public class ArcHis {

    public String CodEmp;
    public String CodDoc;
    public String NumDoc;
    public String FecHis;
    public String NumArc;
    public String FecArc;
    public String DesArc;
    public String Ruta;
    public String NomArc;
    /**
     * Accessors for this field and for xTipAdj keep the lowercase x after get/set, matching the
     * field name exactly rather than capitalizing it.
     */
    public String xRutaP;
    /**
     * Boxed Boolean, so it is null until set; unboxing it directly into a boolean test throws
     * NullPointerException when it was never assigned.
     */
    public Boolean FlkObj;
    public String xTipAdj;
    /**
     * Stored as a String like the other fields; nothing here validates or converts its content.
     */
    public String B64;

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

    public String getNumDoc() {
        return NumDoc;
    }

    public void setNumDoc(String numDoc) {
        NumDoc = numDoc;
    }

    public String getFecHis() {
        return FecHis;
    }

    public void setFecHis(String fecHis) {
        FecHis = fecHis;
    }

    public String getNumArc() {
        return NumArc;
    }

    public void setNumArc(String numArc) {
        NumArc = numArc;
    }

    public String getFecArc() {
        return FecArc;
    }

    public void setFecArc(String fecArc) {
        FecArc = fecArc;
    }

    public String getDesArc() {
        return DesArc;
    }

    public void setDesArc(String desArc) {
        DesArc = desArc;
    }

    public String getRuta() {
        return Ruta;
    }

    public void setRuta(String ruta) {
        Ruta = ruta;
    }

    public String getNomArc() {
        return NomArc;
    }

    public void setNomArc(String nomArc) {
        NomArc = nomArc;
    }

    public String getxRutaP() {
        return xRutaP;
    }

    public void setxRutaP(String xRutaP) {
        this.xRutaP = xRutaP;
    }

    public Boolean getFlkObj() {
        return FlkObj;
    }

    public void setFlkObj(Boolean flkObj) {
        FlkObj = flkObj;
    }

    public String getxTipAdj() {
        return xTipAdj;
    }

    public void setxTipAdj(String xTipAdj) {
        this.xTipAdj = xTipAdj;
    }

    public String getB64() {
        return B64;
    }

    public void setB64(String b64) {
        B64 = b64;
    }
}
