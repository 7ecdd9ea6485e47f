/*
 * Describes one table by name, with flags for genTmp and primary status and a list of Filtro
 * entries.
 */
package com.dravoza.sidigeerp.bean;

import java.util.ArrayList;

public class Tabla {

    private String nombre;

    private boolean genTmp;

    private boolean primary;

    private ArrayList<Filtro> lstFiltros;

    public Tabla() {
    }

    /**
     * Keeps the given list reference itself, so later changes the caller makes to that list show
     * here too. The no-argument constructor leaves the list null and both flags false.
     */
    public Tabla(String nombre, boolean genTmp, ArrayList<Filtro> lstFiltros,boolean primary) {
        this.nombre = nombre;
        this.genTmp = genTmp;
        this.lstFiltros = lstFiltros;
        this.primary = primary;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public ArrayList<Filtro> getLstFiltros() {
        return lstFiltros;
    }

    public void setLstFiltros(ArrayList<Filtro> lstFiltros) {
        this.lstFiltros = lstFiltros;
    }

    public boolean isGenTmp() {
        return genTmp;
    }

    public void setGenTmp(boolean genTmp) {
        this.genTmp = genTmp;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

}
