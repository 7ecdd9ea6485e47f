/*
 * Holds one record read from a JSON object: an integer Id and twelve string fields covering
 * company, user and document codes, an event type, an address, a subject, a body text and several
 * date or status strings. Json2Object is the one shown way to fill every field at once. It copies
 * each same-named JSON key through its setter, so the caller parses the JSON elsewhere and passes
 * the object in. Dates are kept exactly as delivered, with no parsing or format check.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONObject;

public class ProRspEnv {
	/**
	 * Id is the only numeric field, and the only one filled through getJsonKey2Int rather than the
	 * string helper.
	 */
	private int Id;
	private String CodEmp;
	private String CodUsu;
	private String CodDoc;
	private String NumDoc;
	private String TipEve;
	private String Correo;
	private String Subject;
	private String RptTxtCor;

	/**
	 * These date fields stay raw strings, so any ordering or comparison of them needs parsing by
	 * the caller.
	 */
	private String FecCre;
	private String FecEnv;
	private String EnvSer;
	private String FecProEnv;

	/**
	 * Builds a fresh instance by reading each key whose name matches a field, Id as an int and the
	 * other twelve as strings. What an absent or null key yields is decided by the BOUtil helpers,
	 * so fields may hold whatever default those helpers return. The key strings are matched
	 * case-sensitively, so renaming one here without renaming it in the JSON breaks that field's
	 * mapping.
	 */
	public static ProRspEnv Json2Object(JSONObject obj) {
		ProRspEnv item = new ProRspEnv();
		item.setId(BOUtil.getJsonKey2Int(obj, "Id"));
		item.setCodEmp(BOUtil.getJsonKey2String(obj, "CodEmp"));
		item.setCodUsu(BOUtil.getJsonKey2String(obj, "CodUsu"));
		item.setCodDoc(BOUtil.getJsonKey2String(obj, "CodDoc"));
		item.setNumDoc(BOUtil.getJsonKey2String(obj, "NumDoc"));
		item.setTipEve(BOUtil.getJsonKey2String(obj, "TipEve"));
		item.setCorreo(BOUtil.getJsonKey2String(obj, "Correo"));
		item.setSubject(BOUtil.getJsonKey2String(obj, "Subject"));
		item.setRptTxtCor(BOUtil.getJsonKey2String(obj, "RptTxtCor"));
		item.setFecCre(BOUtil.getJsonKey2String(obj, "FecCre"));
		item.setFecEnv(BOUtil.getJsonKey2String(obj, "FecEnv"));
		item.setEnvSer(BOUtil.getJsonKey2String(obj, "EnvSer"));
		item.setFecProEnv(BOUtil.getJsonKey2String(obj, "FecProEnv"));
		return item;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public String getCodEmp() {
		return CodEmp;
	}

	public void setCodEmp(String codEmp) {
		this.CodEmp = codEmp;
	}

	public String getCodUsu() {
		return CodUsu;
	}

	public void setCodUsu(String codUsu) {
		this.CodUsu = codUsu;
	}

	public String getCodDoc() {
		return CodDoc;
	}

	public void setCodDoc(String codDoc) {
		this.CodDoc = codDoc;
	}

	public String getNumDoc() {
		return NumDoc;
	}

	public void setNumDoc(String numDoc) {
		this.NumDoc = numDoc;
	}

	public String getTipEve() {
		return TipEve;
	}

	public void setTipEve(String tipEve) {
		this.TipEve = tipEve;
	}

	public String getCorreo() {
		return Correo;
	}

	public void setCorreo(String correo) {
		this.Correo = correo;
	}

	public String getSubject() {
		return Subject;
	}

	public void setSubject(String subject) {
		this.Subject = subject;
	}

	public String getRptTxtCor() {
		return RptTxtCor;
	}

	public void setRptTxtCor(String rptTxtCor) {
		this.RptTxtCor = rptTxtCor;
	}

	public String getFecCre() {
		return FecCre;
	}

	public void setFecCre(String fecCre) {
		this.FecCre = fecCre;
	}

	public String getFecEnv() {
		return FecEnv;
	}

	public void setFecEnv(String fecEnv) {
		this.FecEnv = fecEnv;
	}

	public String getEnvSer() {
		return EnvSer;
	}

	public void setEnvSer(String envSer) {
		this.EnvSer = envSer;
	}

	public String getFecProEnv() {
		return FecProEnv;
	}

	public void setFecProEnv(String fecProEnv) {
		this.FecProEnv = fecProEnv;
	}
}
