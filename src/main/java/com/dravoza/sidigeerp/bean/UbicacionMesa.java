/*
 * Data holder whose fields are public and also exposed through getters and setters, so callers may
 * write either way with the same effect. toString returns the Descripcion text, so the object
 * shows that text wherever it is rendered as a string.
 */
package com.dravoza.sidigeerp.bean;

public class UbicacionMesa {

    public String CodEmp;
    public String IdUbiMes;
    public String Descripcion;
    public String CodLoc;
    /**
     * Activo is a Boolean object, so it starts null, and unboxing it in a condition before it is
     * set throws NullPointerException.
     */
    public Boolean Activo;
    public String NomPc;
    public String UsuSis;

    public String toString(){
        return getDescripcion();
    }
    public String getCodEmp() {
        return CodEmp;
    }
    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }
    public String getIdUbiMes() {
        return IdUbiMes;
    }
    public void setIdUbiMes(String idUbiMes) {
        IdUbiMes = idUbiMes;
    }
    public String getDescripcion() {
        return Descripcion;
    }
    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }
    public String getCodLoc() {
        return CodLoc;
    }
    public void setCodLoc(String codLoc) {
        CodLoc = codLoc;
    }
    public Boolean getActivo() {
        return Activo;
    }
    public void setActivo(Boolean activo) {
        Activo = activo;
    }
    public String getNomPc() {
        return NomPc;
    }
    public void setNomPc(String nomPc) {
        NomPc = nomPc;
    }
    public String getUsuSis() {
        return UsuSis;
    }
    public void setUsuSis(String usuSis) {
        UsuSis = usuSis;
    }
}
