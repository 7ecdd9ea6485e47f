/*
 * A mutable JavaBean of ten String values and five boolean flags, each with one getter and one
 * setter and no logic between them.
 */
package com.dravoza.sidigeerp.bean;

public class BeanOrden{
	private String  CodArb;
	private String 	OrdArb;
	private String 	CodUnd;
	private String 	Raiz;
	/**
	 * Raiz and Nivel are Strings, so comparing or sorting them follows text order, for example
	 * "10" sorts before "9", unless a caller parses them first.
	 */
	private String 	Nivel;
	private String 	Nombre;
	private String 	CodAne;
	private String 	CodArt;
	private String 	CodDoc;
	private String 	NumDoc;
	/**
	 * The five booleans are primitives, so each reads false on a new instance rather than null,
	 * and an unset flag cannot be told apart from an explicit false.
	 */
	private boolean Registro;
	private boolean LotCrr;
	private boolean FlkAct;
	private boolean FlkBlqAsi;
	private boolean FlkHij;
	
	public String getCodArb() {
		return CodArb;
	}
	public void setCodArb(String codArb) {
		CodArb = codArb;
	}
	public String getOrdArb() {
		return OrdArb;
	}
	public void setOrdArb(String ordArb) {
		OrdArb = ordArb;
	}
	public String getCodUnd() {
		return CodUnd;
	}
	public void setCodUnd(String codUnd) {
		CodUnd = codUnd;
	}
	public String getRaiz() {
		return Raiz;
	}
	public void setRaiz(String raiz) {
		this.Raiz = raiz;
	}
	public String getNivel() {
		return Nivel;
	}
	public void setNivel(String nivel) {
		Nivel = nivel;
	}
	public String getNombre() {
		return Nombre;
	}
	public void setNombre(String nombre) {
		Nombre = nombre;
	}
	public String getCodAne() {
		return CodAne;
	}
	public void setCodAne(String codAne) {
		CodAne = codAne;
	}
	public String getCodArt() {
		return CodArt;
	}
	public void setCodArt(String codArt) {
		CodArt = codArt;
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
	/**
	 * The boolean getters use the is prefix, so JavaBeans introspection sees properties such as
	 * registro and flkAct.
	 */
	public boolean isRegistro() {
		return Registro;
	}
	public void setRegistro(boolean registro) {
		this.Registro = registro;
	}
	public boolean isLotCrr() {
		return LotCrr;
	}
	public void setLotCrr(boolean lotCrr) {
		LotCrr = lotCrr;
	}
	public boolean isFlkAct() {
		return FlkAct;
	}
	public void setFlkAct(boolean flkAct) {
		this.FlkAct = flkAct;
	}
	public boolean isFlkBlqAsi() {
		return FlkBlqAsi;
	}
	public void setFlkBlqAsi(boolean flkBlqAsi) {
		this.FlkBlqAsi = flkBlqAsi;
	}
	public boolean isFlkHij() {
		return FlkHij;
	}
	public void setFlkHij(boolean flkHij) {
		this.FlkHij = flkHij;
	}	
	
}
