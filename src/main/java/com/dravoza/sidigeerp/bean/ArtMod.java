/*
 * Holds three String values with plain getters and setters and no logic; each field is null until
 * its setter runs, and the xTipAlm accessors keep the lowercase x.
 */
package com.dravoza.sidigeerp.bean;

public class ArtMod {

    private String CodMod;
    private String DesMod;
    private String xTipAlm;

    public String getCodMod() {
        return CodMod;
    }

    public void setCodMod(String codMod) {
        CodMod = codMod;
    }

    public String getDesMod() {
        return DesMod;
    }

    public void setDesMod(String desMod) {
        DesMod = desMod;
    }

    public String getxTipAlm() {
        return xTipAlm;
    }

    public void setxTipAlm(String xTipAlm) {
        this.xTipAlm = xTipAlm;
    }
}
