/*
 * A mutable, Serializable JavaBean of eight String values, each with a plain getter and setter and
 * null until set.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

/**
 * Every field is a String, which is itself Serializable, so default Java serialization covers the
 * whole object without extra handling.
 */
public class BeanUbicacion implements Serializable{
	private String idUbi;
	private String codZon;
	private String desUbi;
	private String tipUbi;
    private String codEmp;
    private String codSubAlm;
    /**
     * Latitud and Longitud are text, so no number format or range is checked; their getters expose
     * the bean properties latitud and longitud.
     */
    private String Latitud;
    private String Longitud;
    
	public String getIdUbi() {
		return idUbi;
	}
	public void setIdUbi(String idUbi) {
		this.idUbi = idUbi;
	}
	public String getCodZon() {
		return codZon;
	}
	public void setCodZon(String codZon) {
		this.codZon = codZon;
	}
	public String getDesUbi() {
		return desUbi;
	}
	public void setDesUbi(String desUbi) {
		this.desUbi = desUbi;
	}
	public String getTipUbi() {
		return tipUbi;
	}
	public void setTipUbi(String tipUbi) {
		this.tipUbi = tipUbi;
	}
	public String getCodSubAlm() {
		return codSubAlm;
	}
	public void setCodSubAlm(String codSubAlm) {
		this.codSubAlm = codSubAlm;
	}
	public String getCodEmp() {
		return codEmp;
	}
	public void setCodEmp(String codEmp) {
		this.codEmp = codEmp;
	}
	public String getLatitud() {
		return Latitud;
	}
	public void setLatitud(String latitud) {
		Latitud = latitud;
	}
	public String getLongitud() {
		return Longitud;
	}
	public void setLongitud(String longitud) {
		Longitud = longitud;
	}
	
}
