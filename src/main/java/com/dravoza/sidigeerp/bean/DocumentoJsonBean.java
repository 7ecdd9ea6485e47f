/*
 * Mutable holder of one stored row, with a getter and setter per field and no logic; every field
 * starts null.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A row of the local documento_json / adjunto_json tables: a document (or attachment) kept as JSON while offline, and the real number the server gave it.
 */
public class DocumentoJsonBean {
    /**
     * The row id is kept as text.
     */
    private String id;
    private String CodDoc;
    private String NumDoc;
    private String json;
    /**
     * Separate from NumDoc and null until setNumDocReal is called, so the stored number and the
     * server's number can be kept side by side.
     */
    private String NumDocReal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String CodDoc) {
        this.CodDoc = CodDoc;
    }

    public String getNumDoc() {
        return NumDoc;
    }

    public void setNumDoc(String NumDoc) {
        this.NumDoc = NumDoc;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getNumDocReal() {
        return NumDocReal;
    }

    public void setNumDocReal(String NumDocReal) {
        this.NumDocReal = NumDocReal;
    }
}
