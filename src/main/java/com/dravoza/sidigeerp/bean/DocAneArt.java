/*
 * Mutable holder that pairs the document keys codEmp, codDoc and numDoc with codAne, codSubAlm,
 * codArt and numCor, an ArtAne object and a sel flag. With only the implicit empty constructor,
 * every value is set through setters.
 */
package com.dravoza.sidigeerp.bean;

public class DocAneArt {
    private String codDoc;
    private String numDoc;
    private String codAne;
    private String codSubAlm;
    private String codArt;
    private String numCor;
    /**
     * The setter stores the ArtAne reference it is given, so changes made through that object
     * elsewhere show up here too.
     */
    private ArtAne artAne;
    /**
     * sel defaults to false, so a new instance starts unselected.
     */
    private boolean sel;

    public String getCodEmp() {
        return codEmp;
    }

    public void setCodEmp(String codEmp) {
        this.codEmp = codEmp;
    }

    /**
     * Although it is declared between the accessors, it behaves like any other field and stays
     * null until setCodEmp is called.
     */
    private String codEmp;
    public String getCodDoc() {
        return codDoc;
    }

    public void setCodDoc(String codDoc) {
        this.codDoc = codDoc;
    }

    public String getNumDoc() {
        return numDoc;
    }

    public void setNumDoc(String numDoc) {
        this.numDoc = numDoc;
    }

    public String getCodAne() {
        return codAne;
    }

    public void setCodAne(String codAne) {
        this.codAne = codAne;
    }

    public String getCodSubAlm() {
        return codSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        this.codSubAlm = codSubAlm;
    }

    public String getCodArt() {
        return codArt;
    }

    public void setCodArt(String codArt) {
        this.codArt = codArt;
    }

    public String getNumCor() {
        return numCor;
    }

    public void setNumCor(String numCor) {
        this.numCor = numCor;
    }

    public ArtAne getArtAne() {
        return artAne;
    }

    public void setArtAne(ArtAne artAne) {
        this.artAne = artAne;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
