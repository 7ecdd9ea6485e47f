/*
 * Like DirManUbi but without codSubAlm or coordinates. It adds only a changeable sEstado that
 * starts empty and a seleccionadble flag fixed by the constructor.
 */
package com.dravoza.sidigeerp.bean;

public class DirManUbiEditable extends Dir{
    private String sEstado="";
    private boolean seleccionadble=false;

    public String getsEstado() {
        return sEstado;
    }

    public void setsEstado(String sEstado) {
        this.sEstado = sEstado;
    }

    public boolean isSeleccionadble() {
        return seleccionadble;
    }


    public DirManUbiEditable(String tipo, String dirName, String codigo,String xSubArt,boolean isMainNode,boolean seleccionadble) {
        super(tipo, dirName, codigo,xSubArt,isMainNode);
        this.seleccionadble=seleccionadble;
    }
}
