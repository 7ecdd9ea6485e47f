/*
 * Stores a Monto value with a MovCab in Documento, an optional second MovCab in DocumentoRef, a
 * Maetabdet in xForPag, the NumRea, FecPag and NumGruEve strings, and an FlkAct flag. It only
 * stores and returns these values.
 */
package com.dravoza.sidigeerp.bean;

public class Pagos {
    private MovCab Documento;
    /**
     * Has no constructor parameter, so it stays null until setDocumentoRef is called.
     */
    private MovCab DocumentoRef;
    private double Monto;
    private Maetabdet xForPag;
    private String NumRea;
    private String FecPag;
    private String NumGruEve;
    private boolean FlkAct;

    /**
     * Stores the MovCab and Maetabdet references as passed, so they are shared with the caller.
     * DocumentoRef is not set here.
     */
    public Pagos(MovCab documento, double monto, Maetabdet xForPag, String numRea, String fecPag, String numGruEve, boolean flkAct) {
        Documento = documento;
        Monto = monto;
        this.xForPag = xForPag;
        NumRea = numRea;
        FecPag = fecPag;
        NumGruEve = numGruEve;
        FlkAct = flkAct;
    }
    /**
     * Leaves the object references null, Monto at 0.0 and FlkAct false.
     */
    public Pagos(){}
    public String getNumGruEve() {
        return NumGruEve;
    }

    public void setNumGruEve(String numGruEve) {
        NumGruEve = numGruEve;
    }

    public double getMonto() {
        return Monto;
    }

    public void setMonto(double monto) {
        Monto = monto;
    }

    public String getNumRea() {
        return NumRea;
    }

    public void setNumRea(String numRea) {
        NumRea = numRea;
    }

    public String getFecPag() {
        return FecPag;
    }

    public void setFecPag(String fecPag) {
        FecPag = fecPag;
    }

    public MovCab getDocumento() {
        return Documento;
    }

    public void setDocumento(MovCab documento) {
        Documento = documento;
    }

    public Maetabdet getxForPag() {
        return xForPag;
    }

    public void setxForPag(Maetabdet xForPag) {
        this.xForPag = xForPag;
    }

    public boolean isFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(boolean flkAct) {
        FlkAct = flkAct;
    }

    public MovCab getDocumentoRef() {
        return DocumentoRef;
    }

    public void setDocumentoRef(MovCab documentoRef) {
        DocumentoRef = documentoRef;
    }
}
