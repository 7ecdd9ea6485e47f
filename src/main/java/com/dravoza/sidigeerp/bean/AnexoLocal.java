/*
 * Holds five string fields, CodAne, CodAneLoc, NumLoc, NomLoc and DirLoc, with no constructor,
 * equality or checks, so each stays null until its setter is called.
 */
package com.dravoza.sidigeerp.bean;

public class AnexoLocal {
    private String CodAne;
    private String CodAneLoc;
    /**
     * A String here, so values such as 1 and 001 stay distinct and compare as text, not as
     * numbers.
     */
    private String NumLoc;
    private String NomLoc;
    private String DirLoc;

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getCodAneLoc() {
        return CodAneLoc;
    }

    public void setCodAneLoc(String codAneLoc) {
        CodAneLoc = codAneLoc;
    }

    public String getNumLoc() {
        return NumLoc;
    }

    public void setNumLoc(String numLoc) {
        NumLoc = numLoc;
    }

    public String getNomLoc() {
        return NomLoc;
    }

    public void setNomLoc(String nomLoc) {
        NomLoc = nomLoc;
    }

    public String getDirLoc() {
        return DirLoc;
    }

    public void setDirLoc(String dirLoc) {
        DirLoc = dirLoc;
    }
}
