/*
 * Holds the configuration of one document type: company and document codes, description, type,
 * credit/debit and in/out settings, series, group, local, kardex flag and the list of Campos field
 * settings. Callers fill it through the constructors and setters, then look up a field with
 * getCampo, which finds nothing until setLstCampos has been called.
 */
package com.dravoza.sidigeerp.bean;

import java.util.ArrayList;

public class CfgDoc00 {

	private String CodEmp;
	private String CodDoc;
	private String Descri;
	private String xTipDoc;
	private String CreDeb;
	private String Ing_Sal;
	private String Ing_Sal2;
	private String Serrie;
	private int GruDoc04;
	private String  Pro_Imp;
	
	private String FilClaOtr;
	private String nomLoc;

	/**
	 * Null until setLstCampos runs; the setter stores the caller's list reference, so later
	 * changes to that list show up in getCampo.
	 */
	private ArrayList<Campos> lstCampos;
	
	private String xTipMov;
	private String xLocal;
	private boolean kardex;

	
	public String getPro_Imp() {
		return Pro_Imp;
	}

	public void setPro_Imp(String pro_Imp) {
		Pro_Imp = pro_Imp;
	}

	public String getFilClaOtr() {
		return FilClaOtr;
	}

	public void setFilClaOtr(String filClaOtr) {
		FilClaOtr = filClaOtr;
	}

	public String getSerrie() {
		return Serrie;
	}

	public void setSerrie(String serrie) {
		Serrie = serrie;
	}

	public int getGruDoc04() {
		return GruDoc04;
	}

	public void setGruDoc04(int gruDoc04) {
		GruDoc04 = gruDoc04;
	}

	public String getIng_Sal2() {
		return Ing_Sal2;
	}

	public void setIng_Sal2(String ing_Sal2) {
		Ing_Sal2 = ing_Sal2;
	}

	/**
	 * Leaves every field null, 0 or false, lstCampos included.
	 */
	public CfgDoc00() {

	}

	/**
	 * Sets only these eight fields; Serrie, Pro_Imp, FilClaOtr, nomLoc, xTipMov, xLocal, kardex
	 * and lstCampos keep their defaults.
	 */
	public CfgDoc00(String codEmp, String codDoc, String descri,
			String xTipDoc, String creDeb, String ing_Sal, String ing_Sal2,
			int gruDoc04) {
		super();
		CodEmp = codEmp;
		CodDoc = codDoc;
		Descri = descri;
		this.xTipDoc = xTipDoc;
		CreDeb = creDeb;
		Ing_Sal = ing_Sal;
		Ing_Sal2 = ing_Sal2;
		GruDoc04 = gruDoc04;
	}

	public String getCodEmp() {
		return CodEmp;
	}

	public void setCodEmp(String codEmp) {
		CodEmp = codEmp;
	}

	public String getCodDoc() {
		return CodDoc;
	}

	public void setCodDoc(String codDoc) {
		CodDoc = codDoc;
	}

	public String getDescri() {
		return Descri;
	}

	public void setDescri(String descri) {
		Descri = descri;
	}

	public String getxTipDoc() {
		return xTipDoc;
	}

	public void setxTipDoc(String xTipDoc) {
		this.xTipDoc = xTipDoc;
	}

	public String getCreDeb() {
		return CreDeb;
	}

	public void setCreDeb(String creDeb) {
		CreDeb = creDeb;
	}

	public String getIng_Sal() {
		return Ing_Sal;
	}

	public void setIng_Sal(String ing_Sal) {
		Ing_Sal = ing_Sal;
	}

	public ArrayList<Campos> getLstCampos() {
		return lstCampos;
	}

	public void setLstCampos(ArrayList<Campos> lstCampos) {
		this.lstCampos = lstCampos;
	}
	
	
	/**
	 * Linear search that returns the first field whose code and section both match ignoring case,
	 * e.g. ("xconpag", "cab") finds a Campos with Campo "XCONPAG" and CabDet "CAB". Returns null
	 * when the list is null, empty or has no match, so callers must check the result.
	 */
	public Campos getCampo(String codCamp,String cabdet) {
		Campos itemSrc = null;

		if (lstCampos != null) {
			for (Campos item : lstCampos) {
				if (item.getCampo().equalsIgnoreCase(codCamp) && item.getCabDet().equalsIgnoreCase(cabdet)) {
					itemSrc = item;
					break;
				}
			}
		}

		return itemSrc;
	}

	public boolean isKardex() {
		return kardex;
	}

	public void setKardex(boolean kardex) {
		this.kardex = kardex;
	}

	public String getxTipMov() {
		return xTipMov;
	}

	public void setxTipMov(String xTipMov) {
		this.xTipMov = xTipMov;
	}

	public String getxLocal() {
		return xLocal;
	}

	public void setxLocal(String xLocal) {
		this.xLocal = xLocal;
	}

	public String getNomLoc() {
		return nomLoc;
	}

	public void setNomLoc(String nomLoc) {
		this.nomLoc = nomLoc;
	}


	
}
