/*
 * Holds one record linking an IdPaq value to movement keys (IdMov, IdMovTra), a document reference
 * (CodDoc, NumDoc, NumIte), an IdUbi key, two Double values (CanTot, CanTotCon) with their xTipUni
 * and xTipUniCon codes, and an optional Paquetes object. An instance is either built empty and
 * filled through setters, or built through the thirteen-argument constructor. That constructor
 * leaves FecDoc, DesUbi and PreSelPaq to be set afterwards. No member does more than store or
 * return a field.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * Because it implements Serializable, every non-null field value must be serializable when an
 * instance is serialized; a paquete whose class is not serializable makes that throw
 * NotSerializableException.
 */
public class MovPaq implements Serializable {
    private String IdPaq;
    private Integer IdMov;
    private String CodEmp;
    /**
     * Starts at -1 rather than null, so an object built with the no-argument constructor reports
     * -1 until setIdMovTra is called; the full constructor overwrites it with whatever is passed,
     * null included.
     */
    private Integer IdMovTra = -1;
    /**
     * A BigInteger, unlike the Integer and String keys, so values beyond the long range are kept
     * exactly.
     */
    private BigInteger IdUbi;
    private String CodDoc;
    private String NumDoc;
    private Integer NumIte;
    private String xTipUni;
    private Double CanTot;
    private String xTipUniCon;
    private Double CanTotCon;
    private String FecDoc;
    private String DesUbi;
    private Paquetes paquete;
    private String PreSelPaq;
    /**
     * Leaves every field null except IdMovTra, which keeps its -1 default.
     */
    public MovPaq(){
    }

    /**
     * Copies each argument into its field without checks. FecDoc, DesUbi and PreSelPaq have no
     * parameter and stay null. The Paquetes reference is stored as given, so two records built
     * with the same instance share it.
     */
    public MovPaq(String idPaq, Integer idMov, String codEmp, Integer idMovTra, BigInteger idUbi, String codDoc, String numDoc, Integer numIte, String xTipUni, Double canTot, String xTipUniCon, Double canTotCon, Paquetes paquete){
        IdPaq = idPaq;
        this.IdMov = idMov;
        CodEmp = codEmp;
        this.IdMovTra = idMovTra;
        IdUbi = idUbi;
        CodDoc = codDoc;
        NumDoc = numDoc;
        NumIte = numIte;
        this.xTipUni = xTipUni;
        CanTot = canTot;
        this.xTipUniCon = xTipUniCon;
        CanTotCon = canTotCon;
        this.paquete = paquete;
    }

    public String getIdPaq() {
        return IdPaq;
    }

    public void setIdPaq(String idPaq) {
        IdPaq = idPaq;
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getxTipUniCon() {
        return xTipUniCon;
    }

    public void setxTipUniCon(String xTipUniCon) {
        this.xTipUniCon = xTipUniCon;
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

    public String getxTipUni() {
        return xTipUni;
    }

    public void setxTipUni(String xTipUni) {
        this.xTipUni = xTipUni;
    }

    public BigInteger getIdUbi() {
        return IdUbi;
    }

    public void setIdUbi(BigInteger idUbi) {
        IdUbi = idUbi;
    }

    public Integer getIdMovTra() {
        return IdMovTra;
    }

    public void setIdMovTra(Integer idMovTra) {
        this.IdMovTra = idMovTra;
    }

    public Integer getIdMov() {
        return IdMov;
    }

    public void setIdMov(Integer idMov) {
        this.IdMov = idMov;
    }

    public Double getCanTot() {
        return CanTot;
    }

    public void setCanTot(Double canTot) {
        CanTot = canTot;
    }

    public Double getCanTotCon() {
        return CanTotCon;
    }

    public void setCanTotCon(Double canTotCon) {
        CanTotCon = canTotCon;
    }

    public Paquetes getPaquete() {
        return paquete;
    }

    public void setPaquete(Paquetes paquete) {
        this.paquete = paquete;
    }

    public String getFecDoc() {
        return FecDoc;
    }

    public void setFecDoc(String fecDoc) {
        FecDoc = fecDoc;
    }

    public String getDesUbi() {
        return DesUbi;
    }

    public void setDesUbi(String desUbi) {
        DesUbi = desUbi;
    }

    public String getPreSelPaq() {
        return PreSelPaq;
    }

    public void setPreSelPaq(String preSelPaq) {
        PreSelPaq = preSelPaq;
    }
}
