/*
 * Subclass that shows NomSubArt as its string form and adds a selection flag, false until set,
 * plus one more String code.
 */
package com.dravoza.sidigeerp.bean;

public class xSubArtDet_Adapter extends xSubArtDet{

    private boolean isSelItem;
    private String codAne;

    public String toString() {
        return getNomSubArt();
    }

    public boolean isSelItem() {
        return isSelItem;
    }
    public void setSelItem(boolean selItem) {
        isSelItem = selItem;
    }
    public String getCodAne() {
        return codAne;
    }
    public void setCodAne(String codAne) {
        this.codAne = codAne;
    }
}
