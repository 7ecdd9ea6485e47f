/*
 * A mutable JavaBean of seven String values with one getter and one setter each, all null until
 * set.
 */
package com.dravoza.sidigeerp.bean;

public class BeanTipEveOpc {
	private String CodDoc;
	private String TipEve;
	private String CodOpc;
	/**
	 * Orden is kept as text, so ordering beans by it is lexicographic: "10" comes before "2"
	 * unless the value is parsed to a number first.
	 */
	private String Orden;
	private String DesOpc;
	private String	CodSis;
	private String	CodMen;
	
	public String getCodDoc() {
		return CodDoc;
	}
	public void setCodDoc(String codDoc) {
		CodDoc = codDoc;
	}
	public String getTipEve() {
		return TipEve;
	}
	public void setTipEve(String tipEve) {
		TipEve = tipEve;
	}
	public String getCodOpc() {
		return CodOpc;
	}
	public void setCodOpc(String codOpc) {
		CodOpc = codOpc;
	}
	public String getOrden() {
		return Orden;
	}
	public void setOrden(String orden) {
		Orden = orden;
	}
	public String getDesOpc() {
		return DesOpc;
	}
	public void setDesOpc(String desOpc) {
		DesOpc = desOpc;
	}
	public String getCodSis() {
		return CodSis;
	}
	public void setCodSis(String codSis) {
		CodSis = codSis;
	}
	public String getCodMen() {
		return CodMen;
	}
	public void setCodMen(String codMen) {
		CodMen = codMen;
	}

}
