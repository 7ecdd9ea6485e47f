/*
 * Links a document item (CodEmp, CodDoc, NumDoc, NumIte, IdMov) to a Paquetes object and its
 * IdPaq, with extra xTipUni, PreSelPaq and FlkAct values. It can be built empty and filled through
 * setters, or built with the seven-argument constructor. That constructor leaves xTipUni and
 * PreSelPaq null and FlkAct false.
 */
package com.dravoza.sidigeerp.bean;

public class DocRelPaq {
    private String IdPaq;
    private String CodDoc;
    private String NumDoc;
    /**
     * NumIte and IdMov are boxed Integers, so they are null on an empty instance, and unboxing
     * them without a check throws NullPointerException.
     */
    private Integer NumIte;
    private Integer IdMov;
    private String CodEmp;
    private Paquetes Paquete;
    private String xTipUni;
    private String PreSelPaq;
    /**
     * Primitive boolean, false on every new instance since neither constructor sets it.
     */
    private boolean FlkAct;

    /**
     * Lets the class be created empty alongside the full constructor, with every reference field
     * starting null.
     */
    public DocRelPaq(){

    }

    /**
     * The argument order differs from the field order, with IdMov and CodEmp before CodDoc. Two
     * adjacent String arguments swapped by mistake still compile without error.
     */
    public DocRelPaq(String IdPaq,Integer IdMov,String CodEmp,String CodDoc,String NumDoc,Integer NumIte, Paquetes Paquete){
        this.IdPaq=IdPaq;
        this.IdMov=IdMov;
        this.CodEmp=CodEmp;
        this.CodDoc=CodDoc;
        this.NumDoc=NumDoc;
        this.NumIte=NumIte;
        // The Paquetes reference is stored as passed, so the object is shared with the caller.
        this.Paquete=Paquete;
    }

    public String getIdPaq() {
        return IdPaq;
    }

    public void setIdPaq(String idPaq) {
        IdPaq = idPaq;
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

    public Integer getNumIte() {
        return NumIte;
    }

    public void setNumIte(Integer numIte) {
        NumIte = numIte;
    }

    public Integer getIdMov() {
        return IdMov;
    }

    public void setIdMov(Integer idMov) {
        IdMov = idMov;
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public Paquetes getPaquete() {
        return Paquete;
    }

    public void setPaquete(Paquetes paquete) {
        Paquete = paquete;
    }

    public String getPreSelPaq() {
        return PreSelPaq;
    }

    public void setPreSelPaq(String preSelPaq) {
        PreSelPaq = preSelPaq;
    }

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public boolean isFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(boolean flkAct) {
        FlkAct = flkAct;
    }
}
