/*
 * Holds one record of twenty-one String values plus a boolean flag as a plain mutable JavaBean
 * with one getter and one setter per field; nothing is validated or derived, and every String
 * stays null until its setter runs.
 */
package com.dravoza.sidigeerp.bean;

public class BeanLocales {
	private String CodAne;
	private String NumLoc;
	private String NomLoc;
	private String DirLoc;
	private String TelLoc;	
	private String MailLoc;
	private String xUbigeo;
	/**
	 * FlkAct is a String here, not a boolean, so whatever text is supplied is stored unchanged.
	 */
	private String FlkAct;
	/**
	 * The coordinates are kept as text, so no number format or range is checked and callers must
	 * parse them themselves.
	 */
	private String GeoLat;
	private String GeoLon;
	private String xConLoc;
	/**
	 * IdeCla01 through IdeCla10 are ten parallel String slots with identical accessors, so adding
	 * an eleventh needs a new field plus its own getter and setter.
	 */
	private String IdeCla01;
	private String IdeCla02;
	private String IdeCla03;
	private String IdeCla04;
	private String IdeCla05;
	private String IdeCla06;
	private String IdeCla07;
	private String IdeCla08;
	private String IdeCla09;
	private String IdeCla10;
	
	/**
	 * This is the one non-String field and it starts false; because its accessors are isSel() and
	 * setSel(), JavaBeans introspection exposes it as a boolean property named sel.
	 */
	private boolean isSel = false;	
	
	public String getCodAne() {
		return CodAne;
	}
	public void setCodAne(String codAne) {
		CodAne = codAne;
	}
	public String getNumLoc() {
		return NumLoc;
	}
	public void setNumLoc(String numLoc) {
		NumLoc = numLoc;
	}
	public String getNomLoc() {
		return NomLoc;
	}
	public void setNomLoc(String nomLoc) {
		NomLoc = nomLoc;
	}
	public String getDirLoc() {
		return DirLoc;
	}
	public void setDirLoc(String dirLoc) {
		DirLoc = dirLoc;
	}
	public String getTelLoc() {
		return TelLoc;
	}
	public void setTelLoc(String telLoc) {
		TelLoc = telLoc;
	}
	public String getMailLoc() {
		return MailLoc;
	}
	public void setMailLoc(String mailLoc) {
		MailLoc = mailLoc;
	}
	public String getxUbigeo() {
		return xUbigeo;
	}
	/**
	 * The parameter has the same name as the field, so this. is what makes the assignment reach
	 * the field; without it the parameter would only be assigned to itself.
	 */
	public void setxUbigeo(String xUbigeo) {
		this.xUbigeo = xUbigeo;
	}
	public String getFlkAct() {
		return FlkAct;
	}
	public void setFlkAct(String flkAct) {
		FlkAct = flkAct;
	}
	public boolean isSel() {
		return isSel;
	}
	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}
	public String getIdeCla01() {
		return IdeCla01;
	}
	public void setIdeCla01(String ideCla01) {
		IdeCla01 = ideCla01;
	}
	public String getIdeCla02() {
		return IdeCla02;
	}
	public void setIdeCla02(String ideCla02) {
		IdeCla02 = ideCla02;
	}
	public String getIdeCla03() {
		return IdeCla03;
	}
	public void setIdeCla03(String ideCla03) {
		IdeCla03 = ideCla03;
	}
	public String getIdeCla04() {
		return IdeCla04;
	}
	public void setIdeCla04(String ideCla04) {
		IdeCla04 = ideCla04;
	}
	public String getIdeCla05() {
		return IdeCla05;
	}
	public void setIdeCla05(String ideCla05) {
		IdeCla05 = ideCla05;
	}
	public String getIdeCla06() {
		return IdeCla06;
	}
	public void setIdeCla06(String ideCla06) {
		IdeCla06 = ideCla06;
	}
	public String getIdeCla07() {
		return IdeCla07;
	}
	public void setIdeCla07(String ideCla07) {
		IdeCla07 = ideCla07;
	}
	public String getIdeCla08() {
		return IdeCla08;
	}
	public void setIdeCla08(String ideCla08) {
		IdeCla08 = ideCla08;
	}
	public String getIdeCla09() {
		return IdeCla09;
	}
	public void setIdeCla09(String ideCla09) {
		IdeCla09 = ideCla09;
	}
	public String getIdeCla10() {
		return IdeCla10;
	}
	public void setIdeCla10(String ideCla10) {
		IdeCla10 = ideCla10;
	}
	public String getxConLoc() {
		return xConLoc;
	}
	public void setxConLoc(String xConLoc) {
		this.xConLoc = xConLoc;
	}
	public String getGeoLat() {
		return GeoLat;
	}
	public void setGeoLat(String geoLat) {
		GeoLat = geoLat;
	}
	public String getGeoLon() {
		return GeoLon;
	}
	public void setGeoLon(String geoLon) {
		GeoLon = geoLon;
	}
}
