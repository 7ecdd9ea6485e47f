/*
 * Adds a selection flag, false on creation, overriding the parent's isSel and setSel with its own
 * field.
 */
package com.dravoza.sidigeerp.bean;

public class MovDetSel extends MovDet{
    private boolean isSel;

    public MovDetSel() {
        isSel = false;
    }

    @Override
    public boolean isSel() {
        return isSel;
    }

    @Override
    public void setSel(boolean sel) {
        isSel = sel;
    }
}
