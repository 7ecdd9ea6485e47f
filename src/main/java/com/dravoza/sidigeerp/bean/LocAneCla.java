/*
 * Holds four String values behind getters and setters, with no logic or validation.
 */
package com.dravoza.sidigeerp.bean;

public class LocAneCla {
    private String NumCla;
    private String IDeCla;
    private String NomCla;
    /**
     * FlkAct is a String here, unlike the boolean FlkAct in GruPaqCab, so it starts null rather
     * than false.
     */
    private String FlkAct;


    public String getNumCla() {
        return NumCla;
    }

    public void setNumCla(String numCla) {
        NumCla = numCla;
    }

    public String getIDeCla() {
        return IDeCla;
    }

    /**
     * The parameter has the same name as the field, so this. is required to assign the field.
     */
    public void setIDeCla(String IDeCla) {
        this.IDeCla = IDeCla;
    }

    public String getNomCla() {
        return NomCla;
    }

    public void setNomCla(String nomCla) {
        NomCla = nomCla;
    }

    public String getFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(String flkAct) {
        FlkAct = flkAct;
    }
}
