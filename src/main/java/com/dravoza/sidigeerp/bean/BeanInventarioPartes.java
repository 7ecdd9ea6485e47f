/*
 * Groups two string identifiers, a type, an int id and a title with a list of
 * BeanDetalleInventario rows. One object thus carries a heading together with its rows, and each
 * row holds its own CheckBox and EditText.
 */
package com.dravoza.sidigeerp.bean;

import java.util.ArrayList;
import java.util.List;

public class BeanInventarioPartes {
    private String IdMod;
    private String IdCar;
    private String Tipo;
    private int id;
    private String titulo;
    private List<BeanDetalleInventario> lstDet;



    /**
     * The list starts empty rather than null, so callers can add to getLstDet() directly.
     * setLstDet replaces the reference, so passing null brings the null back.
     */
    public BeanInventarioPartes(){
        this.lstDet = new ArrayList<BeanDetalleInventario>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<BeanDetalleInventario> getLstDet() {
        return lstDet;
    }

    public void setLstDet(List<BeanDetalleInventario> lstDet) {
        this.lstDet = lstDet;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getIdMod() {
        return IdMod;
    }

    public void setIdMod(String idMod) {
        IdMod = idMod;
    }

    public String getIdCar() {
        return IdCar;
    }

    public void setIdCar(String idCar) {
        IdCar = idCar;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }
}
