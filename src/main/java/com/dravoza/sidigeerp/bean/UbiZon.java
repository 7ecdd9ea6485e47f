/*
 * Two-field String holder, read and written only through its getters and setters, with no logic.
 */
package com.dravoza.sidigeerp.bean;

public class UbiZon {

	private String UbiZon;
	private String Nombre;

	public String getUbiZon() {
		return UbiZon;
	}
	public void setUbiZon(String ubiZon) {
		UbiZon = ubiZon;
	}
	public String getNombre() {
		return Nombre;
	}
	public void setNombre(String nombre) {
		Nombre = nombre;
	}
}
