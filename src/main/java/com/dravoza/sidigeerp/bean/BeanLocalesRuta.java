/*
 * Carries seven String values as a mutable JavaBean, each with a plain getter and setter and null
 * until set, with no checks or conversions.
 */
package com.dravoza.sidigeerp.bean;

public class BeanLocalesRuta {
	/**
	 * All fields start lowercase and every setter writes through this., so a parameter never hides
	 * its field; keep that pattern when adding members.
	 */
	private String codAneLoc;
	private String numLoc;
	private String nomLoc;
	private String nomAne;
	private String ideAne1;
	private String xConLoc;
	private String dirLoc;
	
	public String getNumLoc() {
		return numLoc;
	}
	public void setNumLoc(String numLoc) {
		this.numLoc = numLoc;
	}
	public String getxConLoc() {
		return xConLoc;
	}
	public void setxConLoc(String xConLoc) {
		this.xConLoc = xConLoc;
	}
	public String getDirLoc() {
		return dirLoc;
	}
	public void setDirLoc(String dirLoc) {
		this.dirLoc = dirLoc;
	}
	public String getCodAneLoc() {
		return codAneLoc;
	}
	public void setCodAneLoc(String codAneLoc) {
		this.codAneLoc = codAneLoc;
	}
	public String getIdeAne1() {
		return ideAne1;
	}
	public void setIdeAne1(String ideAne1) {
		this.ideAne1 = ideAne1;
	}
	public String getNomAne() {
		return nomAne;
	}
	public void setNomAne(String nomAne) {
		this.nomAne = nomAne;
	}
	public String getNomLoc() {
		return nomLoc;
	}
	public void setNomLoc(String nomLoc) {
		this.nomLoc = nomLoc;
	}
}
