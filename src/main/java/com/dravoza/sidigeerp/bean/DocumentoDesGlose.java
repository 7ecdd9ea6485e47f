/*
 * Pairs two document references, one by CodDocSal and NumDocSal and one by CodDocIng and
 * NumDocIng, as four Strings. All start null and are set and read only through accessors.
 */
package com.dravoza.sidigeerp.bean;

public class DocumentoDesGlose {
    /**
     * Each code travels with its number, so setting one of a pair without the other leaves a
     * half-filled reference.
     */
    private String CodDocSal;
    private String NumDocSal;
    private String CodDocIng;
    private String NumDocIng;

    public String getCodDocSal() {
        return CodDocSal;
    }

    public void setCodDocSal(String codDocSal) {
        CodDocSal = codDocSal;
    }

    public String getNumDocSal() {
        return NumDocSal;
    }

    public void setNumDocSal(String numDocSal) {
        NumDocSal = numDocSal;
    }

    public String getCodDocIng() {
        return CodDocIng;
    }

    public void setCodDocIng(String codDocIng) {
        CodDocIng = codDocIng;
    }

    public String getNumDocIng() {
        return NumDocIng;
    }

    public void setNumDocIng(String numDocIng) {
        NumDocIng = numDocIng;
    }
}
