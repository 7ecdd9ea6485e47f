/*
 * Mutable holder of one ubigeo row, with a getter and setter per field.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A row of the ubigeo table: the place code (xUbigeo), its name and its level (1 department, 2 province, 3 district).
 */
public class Ubigeo {
    private String xUbigeo;
    private String nombre;
    /**
     * Stays 0 until setNivel is called, and 0 lies outside the levels 1 to 3.
     */
    private int nivel;

    /**
     * getxUbigeo keeps the field's lowercase x.
     */
    public String getxUbigeo() {
        return xUbigeo;
    }

    public void setxUbigeo(String xUbigeo) {
        this.xUbigeo = xUbigeo;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public int getNivel() {
        return nivel;
    }

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }
}
