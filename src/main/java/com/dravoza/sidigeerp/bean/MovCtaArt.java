/*
 * Holds one row of per-article account movement data as a plain Serializable bean: document and
 * parent-document keys, item numbers, sub-warehouse and article codes, quantity, balance and
 * amount figures, an exchange value, a currency marker, descriptive text and a creation stamp kept
 * as a string. Every field is public and also has a plain getter and setter, so callers may read
 * or write either way with the same effect. No method computes, validates or converts anything;
 * values pass in and out unchanged.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it and stops older serialized copies from being read back.
 */
public class MovCtaArt implements Serializable {

    /**
     * Fields are public, so code can bypass the accessors entirely; keep any future logic in mind,
     * as direct field writes would skip it.
     */
    public String  CodDoc;
    public String  NumDoc;
    public String  NumIteCta;
    public String  CodSubAlm;
    public String  CodArt;
    public String  CodArtArt;
    public String  CodDocPad;
    public String  NumDocPad;
    public String  NumIte;
    /**
     * The numeric fields are boxed Double and start as null; unboxing one into a primitive double
     * before it is set throws NullPointerException.
     */
    public Double cAnArtCta;
    public Double salArtCta;
    public Double monCta01;
    public Double salCta01;
    public Double tipoCamOpe;
    public String xTipMon;
    public String ctaCan;
    public Double ctaCanMon;
    public String ingSal;
    public String desArt;
    public String FecCrea;

    /**
     * The no-argument constructor leaves every field null, which bean tools and deserializers rely
     * on to build an empty instance first and fill it by setters.
     */
    public MovCtaArt(){}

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

    public String getNumIteCta() {
        return NumIteCta;
    }

    public void setNumIteCta(String numIteCta) {
        NumIteCta = numIteCta;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public String getCodArtArt() {
        return CodArtArt;
    }

    public void setCodArtArt(String codArtArt) {
        CodArtArt = codArtArt;
    }

    public String getCodDocPad() {
        return CodDocPad;
    }

    public void setCodDocPad(String codDocPad) {
        CodDocPad = codDocPad;
    }

    public String getNumDocPad() {
        return NumDocPad;
    }

    public void setNumDocPad(String numDocPad) {
        NumDocPad = numDocPad;
    }

    public String getNumIte() {
        return NumIte;
    }

    public void setNumIte(String numIte) {
        NumIte = numIte;
    }

    /**
     * After get/set the name keeps the field's lowercase first letter, so java.beans introspection
     * reports the property as cAnArtCta; the same holds for getxTipMon and xTipMon.
     */
    public Double getcAnArtCta() {
        return cAnArtCta;
    }

    public void setcAnArtCta(Double cAnArtCta) {
        this.cAnArtCta = cAnArtCta;
    }

    public Double getSalArtCta() {
        return salArtCta;
    }

    public void setSalArtCta(Double salArtCta) {
        this.salArtCta = salArtCta;
    }

    public Double getMonCta01() {
        return monCta01;
    }

    public void setMonCta01(Double monCta01) {
        this.monCta01 = monCta01;
    }

    public Double getSalCta01() {
        return salCta01;
    }

    public void setSalCta01(Double salCta01) {
        this.salCta01 = salCta01;
    }

    public Double getTipoCamOpe() {
        return tipoCamOpe;
    }

    public void setTipoCamOpe(Double tipoCamOpe) {
        this.tipoCamOpe = tipoCamOpe;
    }

    public String getxTipMon() {
        return xTipMon;
    }

    public void setxTipMon(String xTipMon) {
        this.xTipMon = xTipMon;
    }

    public String getCtaCan() {
        return ctaCan;
    }

    public void setCtaCan(String ctaCan) {
        this.ctaCan = ctaCan;
    }

    public Double getCtaCanMon() {
        return ctaCanMon;
    }

    public void setCtaCanMon(Double ctaCanMon) {
        this.ctaCanMon = ctaCanMon;
    }

    public String getIngSal() {
        return ingSal;
    }

    public void setIngSal(String ingSal) {
        this.ingSal = ingSal;
    }

    public String getDesArt() {
        return desArt;
    }

    public void setDesArt(String desArt) {
        this.desArt = desArt;
    }

    /**
     * The creation stamp is held as text with no parsing or format check, so any string, including
     * null, is accepted and returned as is.
     */
    public String getFecCrea() {
        return FecCrea;
    }

    public void setFecCrea(String fecCrea) {
        FecCrea = fecCrea;
    }
}
