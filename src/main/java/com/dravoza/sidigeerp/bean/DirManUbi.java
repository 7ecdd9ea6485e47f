/*
 * Extends Dir with an sEstado string, a codSubAlm value, latitude and longitude strings and a
 * seleccionadble flag. Only sEstado has a setter, so the other values are fixed at construction.
 */
package com.dravoza.sidigeerp.bean;

public class DirManUbi extends Dir{
    private String sEstado="";
    /**
     * Coordinates are kept as Strings, so map or distance use must parse them. The empty-string
     * defaults are replaced by whatever the constructor receives, null included.
     */
    private String longitud="";
    private String latitud="";
    private boolean seleccionadble=false;
    private String codSubAlm;


    public String getsEstado() {
        return sEstado;
    }

    public void setsEstado(String sEstado) {
        this.sEstado = sEstado;
    }


    public String getLongitud() {
        return longitud;
    }

    public String getLatitud() {
        return latitud;
    }

    public boolean isSeleccionadble() {
        return seleccionadble;
    }

    public String getCodSubAlm() {
        return codSubAlm;
    }

    /**
     * sLatitud comes before sLongitud here, while the fields declare longitud first, so check the
     * argument order at call sites.
     */
    public DirManUbi(String tipo, String dirName, String codigo, String xSubArt,boolean isMainNode,String codSubAlm,String sLatitud,String sLongitud,boolean seleccionadble) {
        super(tipo, dirName, codigo,xSubArt,isMainNode);
        this.codSubAlm=codSubAlm;
        this.latitud=sLatitud;
        this.longitud=sLongitud;
        this.seleccionadble=seleccionadble;
    }
}
