/*
 * Serializable record with Id, CodDoc, NumDoc, Estado, NumItems, FlkAct, latitud and longitud. It
 * has the same members as Orden_DespachoBE but is a separate type, so the two cannot be used in
 * place of each other.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

public class Orden_RecojoBE implements Serializable {
    private String Id;
    private String CodDoc;
    private String NumDoc;
    /**
     * A boxed Integer like NumItems, so it is null until set; the primitive flag and coordinates
     * default to false and 0.0.
     */
    private Integer Estado;
    private Integer NumItems;
    private boolean FlkAct;
    private double latitud;
    private double longitud;
    public String getId() { return Id; }
    public void setId(String id) { this.Id = id; }

    public String getCodDoc() { return CodDoc; }
    public void setCodDoc(String CodDoc) { this.CodDoc = CodDoc; }

    public String getNumDoc() { return NumDoc; }
    public void setNumDoc(String NumDoc) { this.NumDoc = NumDoc; }

    public Integer getEstado() {  return Estado; }
    public void setEstado(Integer Estado) { this.Estado = Estado; }

    public Integer getNumItems() {  return NumItems; }
    public void setNumItems(Integer NumItems) { this.NumItems = NumItems; }

    /**
     * Read through getFlkAct, not isFlkAct, matching Orden_DespachoBE.
     */
    public boolean getFlkAct() {  return FlkAct; }
    public void setFlkAct(boolean FlkAct) { this.FlkAct = FlkAct; }

    public double getLatitud() {
        return latitud;
    }

    public void setLatitud(double latitud) {
        this.latitud = latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public void setLongitud(double longitud) {
        this.longitud = longitud;
    }
}
