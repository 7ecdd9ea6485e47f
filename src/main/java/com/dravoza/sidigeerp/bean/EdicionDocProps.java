/*
 * Two switches for document editing, bloquearCargaPaquetes and bloquearReceta, both false on a new
 * instance and changed through their setters.
 */
package com.dravoza.sidigeerp.bean;

public class EdicionDocProps {

    private boolean bloquearCargaPaquetes=false;
    private boolean bloquearReceta=false;

    /**
     * Explicit empty constructor, while the field initializers already give both flags false.
     */
    public EdicionDocProps(){}

    public boolean isBloquearCargaPaquetes() {
        return bloquearCargaPaquetes;
    }

    public void setBloquearCargaPaquetes(boolean bloquearCargaPaquetes) {
        this.bloquearCargaPaquetes = bloquearCargaPaquetes;
    }

    public boolean isBloquearReceta() {
        return bloquearReceta;
    }

    public void setBloquearReceta(boolean bloquearReceta) {
        this.bloquearReceta = bloquearReceta;
    }
}
