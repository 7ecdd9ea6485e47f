/*
 * Bundles a code, an int operator value and two string values into one object. All four are set by
 * the constructor and can be replaced by the setters.
 */
package com.dravoza.sidigeerp.bean;

public class Filtro {
    private String codPar;
    /**
     * opeFil is a primitive int, so it can't be null.
     */
    private int opeFil;
    private String datFil01;
    /**
     * datFil02 is a separate slot, and nothing here requires it to be filled when datFil01 is.
     */
    private String datFil02;

    /**
     * No argument is checked, so null strings are stored as given.
     */
    public Filtro(String codPar, int opeFil, String datFil01, String datFil02) {
        this.codPar = codPar;
        this.opeFil = opeFil;
        this.datFil01 = datFil01;
        this.datFil02 = datFil02;
    }

    public String getCodPar() {
        return codPar;
    }

    public void setCodPar(String codPar) {
        this.codPar = codPar;
    }

    public int getOpeFil() {
        return opeFil;
    }

    public void setOpeFil(int opeFil) {
        this.opeFil = opeFil;
    }

    public String getDatFil01() {
        return datFil01;
    }

    public void setDatFil01(String datFil01) {
        this.datFil01 = datFil01;
    }

    public String getDatFil02() {
        return datFil02;
    }

    public void setDatFil02(String datFil02) {
        this.datFil02 = datFil02;
    }

}
