/*
 * Mutable holder for a row made of string values and a Boolean check flag. The only constructor
 * sets id, chbokx, paquete, a, b and c. The fields sNumDoc, sNumIte, sCodArt and sIdPaq start null
 * and are filled later through their own setters.
 */
package com.dravoza.sidigeerp.bean;

public class RowPaquete {
    private String id;
    private String paquete;
    private String a;
    private String b;
    private String c;

    /**
     * The constructor does not set these, so each is null until its setter runs.
     */
    private String sNumDoc,sNumIte,sCodArt,sIdPaq;

    /**
     * Boxed Boolean, so it can hold null, and unboxing a null value into a boolean throws
     * NullPointerException.
     */
    private Boolean chbokx;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getChbokx() {
        return chbokx;
    }

    public void setChbokx(Boolean chbokx) {
        this.chbokx = chbokx;
    }

    public String getPaquete() {
        return paquete;
    }

    public void setPaquete(String paquete) {
        this.paquete = paquete;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public String getB() {
        return b;
    }

    public void setB(String b) {
        this.b = b;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    /**
     * No other constructor is declared, so every instance must supply these six values up front,
     * though null is accepted for each.
     */
    public RowPaquete(String id, Boolean chbokx,String paquete, String a, String b, String c) {
        this.id = id;
        this.chbokx = chbokx;
        this.paquete = paquete;
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public String getsNumDoc() {
        return sNumDoc;
    }

    public void setsNumDoc(String sNumDoc) {
        this.sNumDoc = sNumDoc;
    }

    public String getsNumIte() {
        return sNumIte;
    }

    public void setsNumIte(String sNumIte) {
        this.sNumIte = sNumIte;
    }

    public String getsCodArt() {
        return sCodArt;
    }

    public void setsCodArt(String sCodArt) {
        this.sCodArt = sCodArt;
    }

    public String getsIdPaq() {
        return sIdPaq;
    }

    public void setsIdPaq(String sIdPaq) {
        this.sIdPaq = sIdPaq;
    }
}
