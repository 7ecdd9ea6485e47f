/*
 * Serializable holder for a client or supplier credit account: annex code, currency code plus a
 * Maetabdet currency object, total credit, available amount, credit in the document currency,
 * dates kept as Strings, a hold flag, an authorization flag and six payment-type slots. It only
 * stores values; no method derives one field from another, so callers keep totals and dates
 * consistent themselves.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

public class CliPro implements Serializable {
	
	private String CodAne;
	private String xTipMon; //Código de la moneda
	private double CreMonTot; //Crédito total asignado al cliente proveedor
	/**
	 * Kept next to xTipMon; nothing here keeps the two in step.
	 */
	private Maetabdet Moneda;
    private double EjeTot; //Disponible total del crédito del cliente
	private boolean FlkHold;
	/**
	 * Six independent payment-type codes, each with its own getter and setter; none has to be set,
	 * and unset ones stay null.
	 */
	private String xTipPag1;
	private String xTipPag2;
	private String xTipPag3;
	private String xTipPag4;
	private String xTipPag5;
	private String xTipPag6;

	/**
	 * Dates are plain Strings, so no format or ordering between FecCad and FecAut is checked here.
	 */
	private String FecCad; //Fecha caducidad de la linea del credito del cliente
	private double CreMon; //Crédito en la misma moneda del comprobante
	private String FecAut; //Fecha de última actualización del crédito
	private boolean CreAut; //Flag Credito autorizado
	
	
	/**
	 * Leaves the strings and Moneda null, the amounts 0.0 and both flags false.
	 */
	public CliPro() {
	}
	
	/**
	 * Sets the five fields named by its parameters; Moneda, the payment types, FecCad, CreMon,
	 * FecAut and CreAut keep their defaults.
	 */
	public CliPro( String codAne,  String xTipMon,
			 double creMonTot,  double ejeTot,
			boolean flkHold) {

		CodAne = codAne;
		this.xTipMon = xTipMon;
		CreMonTot = creMonTot;
		EjeTot = ejeTot;
		FlkHold = flkHold;

	}

	public String getCodAne() {
		return CodAne;
	}

	public void setCodAne(String codAne) {
		CodAne = codAne;
	}

	public String getxTipMon() {
		return xTipMon;
	}

	public void setxTipMon(String xTipMon) {
		this.xTipMon = xTipMon;
	}

	public boolean isFlkHold() {
		return FlkHold;
	}

	public void setFlkHold(boolean flkHold) {
		FlkHold = flkHold;
	}

	public double getCreMonTot() {
		return CreMonTot;
	}

	public void setCreMonTot(double creMonTot) {
		CreMonTot = creMonTot;
	}

	public Maetabdet getMoneda() {
		return Moneda;
	}

	public void setMoneda(Maetabdet moneda) {
		Moneda = moneda;
	}

	public double getEjeTot() {
		return EjeTot;
	}

	public void setEjeTot(double ejeTot) {
		EjeTot = ejeTot;
	}

	public String getxTipPag1() {
		return xTipPag1;
	}

	public void setxTipPag1(String xTipPag1) {
		this.xTipPag1 = xTipPag1;
	}

	public String getxTipPag2() {
		return xTipPag2;
	}

	public void setxTipPag2(String xTipPag2) {
		this.xTipPag2 = xTipPag2;
	}

	public String getxTipPag3() {
		return xTipPag3;
	}

	public void setxTipPag3(String xTipPag3) {
		this.xTipPag3 = xTipPag3;
	}

	public String getxTipPag4() {
		return xTipPag4;
	}

	public void setxTipPag4(String xTipPag4) {
		this.xTipPag4 = xTipPag4;
	}

	public String getxTipPag5() {
		return xTipPag5;
	}

	public void setxTipPag5(String xTipPag5) {
		this.xTipPag5 = xTipPag5;
	}

	public String getxTipPag6() {
		return xTipPag6;
	}

	public void setxTipPag6(String xTipPag6) {
		this.xTipPag6 = xTipPag6;
	}

	public boolean isCreAut() {
		return CreAut;
	}

	public void setCreAut(boolean creAut) {
		CreAut = creAut;
	}

	public String getFecAut() {
		return FecAut;
	}

	public void setFecAut(String fecAut) {
		FecAut = fecAut;
	}

	public String getFecCad() {
		return FecCad;
	}

	public void setFecCad(String fecCad) {
		FecCad = fecCad;
	}

	public double getCreMon() {
		return CreMon;
	}

	public void setCreMon(double creMon) {
		CreMon = creMon;
	}

	
}
