/*
 * Carries one Sistemas entry: a code, a number, a description, two further text fields and a
 * selection flag that starts false.
 */
package com.dravoza.sidigeerp.bean;

public class Sistemas {

    private String CodSis;

    private int NumSis;

    private String DesSis;

    private String ComMem;

    private String NomFonPan;

    /**
     * Starts false on every instance, whichever constructor is used, so an entry stays unselected
     * until setChecked(true).
     */
    private boolean Checked = false;

    public Sistemas() {
    }

    /**
     * Sets code, number and description only; ComMem and NomFonPan stay null.
     */
    public Sistemas(String CodSis, int NumSis, String DesSis) {
        this.CodSis = CodSis;
        this.NumSis = NumSis;
        this.DesSis = DesSis;
    }

    public String getCodSis() {
        return CodSis;
    }

    public void setCodSis(String codSis) {
        CodSis = codSis;
    }

    public int getNumSis() {
        return NumSis;
    }

    public void setNumSis(int numSis) {
        NumSis = numSis;
    }

    public String getDesSis() {
        return DesSis;
    }

    public void setDesSis(String desSis) {
        DesSis = desSis;
    }

    public String getComMem() {
        return ComMem;
    }

    public void setComMem(String comMem) {
        ComMem = comMem;
    }

    public String getNomFonPan() {
        return NomFonPan;
    }

    public void setNomFonPan(String nomFonPan) {
        NomFonPan = nomFonPan;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }
}
