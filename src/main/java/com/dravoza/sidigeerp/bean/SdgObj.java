/*
 * Mutable holder for a set of String fields, a selection flag, a Bitmap logo and a String sObject,
 * each exposed through its own getter and setter with no logic between them.
 */
package com.dravoza.sidigeerp.bean;

import android.graphics.Bitmap;

public class SdgObj {
    /**
     * All of these start null. sBase64 and logo are separate fields and nothing here converts one
     * into the other, so setting one leaves the other unchanged.
     */
    private String sxTipFot,sIdObj,sDescrip,sOtros,sNumFot,sBase64,sDesFot,sDesWeb,sNomFot;
    /**
     * False until setbSel is called.
     */
    private boolean bSel;
    /**
     * Holds the Bitmap by reference, so the caller's image and this field are the same object.
     */
    private Bitmap logo;
    private String sObject;


    public String getsDescrip() {
        return sDescrip;
    }

    public void setsDescrip(String sDescrip) {
        this.sDescrip = sDescrip;
    }

    public String getsNumFot() {
        return sNumFot;
    }

    public void setsNumFot(String sNumFot) {
        this.sNumFot = sNumFot;
    }

    public String getsIdObj() {
        return sIdObj;
    }

    public void setsIdObj(String sIdObj) {
        this.sIdObj = sIdObj;
    }

    public String getsObject() {
        return sObject;
    }

    public void setsObject(String sObject) {
        this.sObject = sObject;
    }

    public String getSxTipFot() {
        return sxTipFot;
    }

    public void setSxTipFot(String sxTipFot) {
        this.sxTipFot = sxTipFot;
    }

    public String getsOtros() {
        return sOtros;
    }

    public void setsOtros(String sOtros) {
        this.sOtros = sOtros;
    }

    public String getsDesFot() {
        return sDesFot;
    }

    public void setsDesFot(String sDesFot) {
        this.sDesFot = sDesFot;
    }

    public String getsDesWeb() {
        return sDesWeb;
    }

    public void setsDesWeb(String sDesWeb) {
        this.sDesWeb = sDesWeb;
    }

    public boolean isbSel() {
        return bSel;
    }

    public void setbSel(boolean bSel) {
        this.bSel = bSel;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public String getsNomFot() {
        return sNomFot;
    }

    public void setsNomFot(String sNomFot) {
        this.sNomFot = sNomFot;
    }

    public String getsBase64() {
        return sBase64;
    }

    public void setsBase64(String sBase64) {
        this.sBase64 = sBase64;
    }
}
