/*
 * Plain mutable holder with one getter and setter per field. Every field starts null, and nothing
 * here validates the code, number and client or links them to one another.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A document of a route that can be assigned: its code, number, client (anexo) and the title shown on its button.
 */
public class BeanAsiRuta {
    private String CodDoc;
    private String NumDoc;
    private String CodAne;
    private String Titulo;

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

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String CodAne) {
        this.CodAne = CodAne;
    }

    public String getTitulo() {
        return Titulo;
    }

    public void setTitulo(String Titulo) {
        this.Titulo = Titulo;
    }
}
