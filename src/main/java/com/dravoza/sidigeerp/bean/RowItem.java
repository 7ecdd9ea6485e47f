/*
 * Mutable holder that groups row values: string fields, an int image id, a selection flag, a
 * MovDet and an arbitrary Object, each exposed through a plain getter and setter. The constructor
 * fills only id, imageId, descripcion, url and FlkBASE. Every other field stays at its default
 * until its setter is called, and no method reads one field to compute another.
 */
package com.dravoza.sidigeerp.bean;

public class RowItem {
    /**
     * CodDoc, NumDoc, ArcBase64 and CodAne start null. FlkBASE is the only field on this line that
     * the constructor sets.
     */
    private String CodDoc,NumDoc,ArcBase64,CodAne,FlkBASE;
    private String id,descripcion,url;
    private int imageId;
    /**
     * False by default; the constructor does not touch it.
     */
    private boolean isSel;

    private MovDet det;
    /**
     * Typed as Object, so whoever reads it through getObj must cast it to the type that was
     * stored.
     */
    private Object obj;

    public RowItem(String id, int imageId, String descripcion, String url, String FlkBASE) {
        super();
        this.id = id;
        this.imageId = imageId;
        this.url = url;
        this.descripcion = descripcion;
        this.FlkBASE=FlkBASE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFlkBASE() {
        return FlkBASE;
    }

    public void setFlkBASE(String flkBASE) {
        this.FlkBASE = flkBASE;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getNumDoc() {
        return NumDoc;
    }

    public void setNumDoc(String numDoc) {
        NumDoc = numDoc;
    }

    public String getArcBase64() {
        return ArcBase64;
    }

    public void setArcBase64(String arcBase64) {
        ArcBase64 = arcBase64;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public MovDet getDet() {
        return det;
    }

    public void setDet(MovDet det) {
        this.det = det;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }
}
