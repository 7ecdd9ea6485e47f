/*
 * Plain holder of three string fields, Grupo, GrupoDes and Tipo, each with a getter and setter;
 * there are no defaults or checks, so every field is null until set.
 */
package com.dravoza.sidigeerp.bean;

public class BeanGrupoInventario {
    private String Grupo;
    private String GrupoDes;
    private String Tipo;

    public String getGrupo() {
        return Grupo;
    }

    public void setGrupo(String grupo) {
        Grupo = grupo;
    }

    public String getGrupoDes() {
        return GrupoDes;
    }

    public void setGrupoDes(String grupoDes) {
        GrupoDes = grupoDes;
    }

    public String getTipo() {
        return Tipo;
    }

    public void setTipo(String tipo) {
        Tipo = tipo;
    }
}
