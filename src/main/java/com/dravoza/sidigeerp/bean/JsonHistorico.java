/*
 * Mutable holder of one stored reply, with getter and setter pairs only.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A row of json_historico: a JSON the server answered for a table (tabla) and the id of the local row it belongs to (id_rel).
 */
public class JsonHistorico {
    private int id;
    private String json;
    private String tabla;
    /**
     * Because this is an int with default 0, an unset relation cannot be told apart from an id_rel
     * of 0.
     */
    private int id_rel;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getTabla() {
        return tabla;
    }

    public void setTabla(String tabla) {
        this.tabla = tabla;
    }

    public int getId_rel() {
        return id_rel;
    }

    public void setId_rel(int id_rel) {
        this.id_rel = id_rel;
    }
}
