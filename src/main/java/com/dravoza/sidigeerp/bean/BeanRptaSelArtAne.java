/*
 * Holds three String values as a mutable JavaBean; the x-prefixed setters need this. because their
 * parameters share the field names.
 */
package com.dravoza.sidigeerp.bean;

public class BeanRptaSelArtAne {
	private String CodSubAlm;
	private String xTipAlm;
	private String xCodSub;

	public String getCodSubAlm() {
		return CodSubAlm;
	}

	public void setCodSubAlm(String codSubAlm) {
		CodSubAlm = codSubAlm;
	}

	public String getxTipAlm() {
		return xTipAlm;
	}

	public void setxTipAlm(String xTipAlm) {
		this.xTipAlm = xTipAlm;
	}

	public String getxCodSub() {
		return xCodSub;
	}

	public void setxCodSub(String xCodSub) {
		this.xCodSub = xCodSub;
	}
}
