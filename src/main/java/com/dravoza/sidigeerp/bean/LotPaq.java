/*
 * Serializable holder for four strings and one selection flag, read and written only through plain
 * accessors.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape and adding or removing
 * fields changes it.
 */
public class LotPaq implements Serializable {
    private String IdLote;
    private String NumLotRef;
    private String FecLot;
    private String FecVen;
    private boolean isSel;

    public String getIdLote() {
        return IdLote;
    }

    public void setIdLote(String idLote) {
        IdLote = idLote;
    }

    public String getNumLotRef() {
        return NumLotRef;
    }

    public void setNumLotRef(String numLotRef) {
        NumLotRef = numLotRef;
    }

    public String getFecLot() {
        return FecLot;
    }

    public void setFecLot(String fecLot) {
        FecLot = fecLot;
    }

    public String getFecVen() {
        return FecVen;
    }

    public void setFecVen(String fecVen) {
        FecVen = fecVen;
    }

    /**
     * This accessor pair forms the JavaBeans property sel, which starts false.
     */
    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }
}
