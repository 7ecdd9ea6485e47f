/*
 * Mutable holder of one promotion, with a getter and setter per field and no logic.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A promotion available for an article (consulta/promocionDisponible): id, description, detail, validity dates and two discounts.
 */
public class PromoArticulo {
    private int id;
    private String Descripcion;
    private String Detalle;
    /**
     * Start and end dates are kept as plain text; nothing here parses or compares them.
     */
    private String Inicio;
    private String Fin;
    /**
     * Boxed Double, so a missing discount stays null, and unboxing it into a double throws
     * NullPointerException.
     */
    private Double Dsc01;
    private Double Dsc02;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String Descripcion) {
        this.Descripcion = Descripcion;
    }

    public String getDetalle() {
        return Detalle;
    }

    public void setDetalle(String Detalle) {
        this.Detalle = Detalle;
    }

    public String getInicio() {
        return Inicio;
    }

    public void setInicio(String Inicio) {
        this.Inicio = Inicio;
    }

    public String getFin() {
        return Fin;
    }

    public void setFin(String Fin) {
        this.Fin = Fin;
    }

    public Double getDsc01() {
        return Dsc01;
    }

    public void setDsc01(Double Dsc01) {
        this.Dsc01 = Dsc01;
    }

    public Double getDsc02() {
        return Dsc02;
    }

    public void setDsc02(Double Dsc02) {
        this.Dsc02 = Dsc02;
    }
}
