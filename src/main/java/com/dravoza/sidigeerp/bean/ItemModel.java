/*
 * Mutable row holder with no logic. One class serves both kinds of row, and isSectionHeader tells
 * which fields matter: header for a section row, and the table fields (CodLoc through NumDoc) for
 * a table row.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A row of the tables board (MesasActivity): a section header per local, or a table with its state, chairs and the open document it holds.
 */
public class ItemModel {
    /**
     * False by default, so a new ItemModel is a table row until setSectionHeader(true) is called.
     */
    private boolean sectionHeader;
    private String header;
    private String title;
    private String description;
    /**
     * Drawable resource id; 0 means none has been set.
     */
    private int imageId;
    private String CodLoc;
    private String DesLoc;
    private String IdMesa;
    /**
     * Estado and NroSillas are kept as strings, so any numeric or state comparison must parse or
     * match the text.
     */
    private String Estado;
    private String NroSillas;
    private String ComMem;
    private String CodDoc;
    private String NumDoc;

    public boolean isSectionHeader() {
        return sectionHeader;
    }

    public void setSectionHeader(boolean sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getCodLoc() {
        return CodLoc;
    }

    public void setCodLoc(String CodLoc) {
        this.CodLoc = CodLoc;
    }

    public String getDesLoc() {
        return DesLoc;
    }

    public void setDesLoc(String DesLoc) {
        this.DesLoc = DesLoc;
    }

    public String getIdMesa() {
        return IdMesa;
    }

    public void setIdMesa(String IdMesa) {
        this.IdMesa = IdMesa;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String Estado) {
        this.Estado = Estado;
    }

    public String getNroSillas() {
        return NroSillas;
    }

    public void setNroSillas(String NroSillas) {
        this.NroSillas = NroSillas;
    }

    public String getComMem() {
        return ComMem;
    }

    public void setComMem(String ComMem) {
        this.ComMem = ComMem;
    }

    /**
     * CodDoc and NumDoc together name the document the table holds; both start null.
     */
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
}
