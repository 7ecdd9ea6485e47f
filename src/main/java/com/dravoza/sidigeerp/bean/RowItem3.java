/*
 * Row holder for a list. The constructor fixes the identifying and display fields; json and
 * seleccionado are the only values that change afterwards, through their setters.
 */
package com.dravoza.sidigeerp.bean;

import org.json.JSONObject;

/**
 * Row of the scan board list (TabDocScanActivity): like RowItem, plus a company line, the row's JSON
 * and a selection flag that starts false.
 */
public class RowItem3 {
    /**
     * id, CodDoc and NumDoc are set by the constructor but have no getters in this class.
     */
    private String id, descripcion, url, empresa, FlkBASE, CodDoc, NumDoc;
    private int imageId;
    private boolean seleccionado;
    /**
     * Null until setJson is called. getJson returns the same mutable object, so anyone holding it
     * shares changes with this row.
     */
    private JSONObject json;

    public RowItem3(String id, int imageId, String descripcion, String url, String empresa,
                    String FlkBASE, String CodDoc, String NumDoc) {
        this.id = id;
        this.imageId = imageId;
        this.descripcion = descripcion;
        this.url = url;
        this.empresa = empresa;
        this.FlkBASE = FlkBASE;
        this.CodDoc = CodDoc;
        this.NumDoc = NumDoc;
    }

    public int getImageId() {
        return imageId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUrl() {
        return url;
    }

    public String getEmpresa() {
        return empresa;
    }

    public String getFlkBASE() {
        return FlkBASE;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public boolean isSeleccionado() {
        return seleccionado;
    }

    public void setSeleccionado(boolean seleccionado) {
        this.seleccionado = seleccionado;
    }
}
