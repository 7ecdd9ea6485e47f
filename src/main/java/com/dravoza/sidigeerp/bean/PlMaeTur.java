/*
 * Pairs a code with a description; toString returns only DesTur, so anything that renders the
 * object as text shows the description.
 */
package com.dravoza.sidigeerp.bean;

public class PlMaeTur {
    private String CodTur;
    private String DesTur;

    public String getCodTur() {
        return CodTur;
    }

    public void setCodTur(String codTur) {
        CodTur = codTur;
    }

    public String getDesTur() {
        return DesTur;
    }

    public void setDesTur(String desTur) {
        DesTur = desTur;
    }

    @Override
    public String toString() {

        return DesTur;
    }
}
