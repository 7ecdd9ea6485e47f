/*
 * Turns one JSON object into a record of eighteen values that cannot be changed after
 * construction. getInstance reads each key whose name matches a field through BOUtil's typed
 * helpers and passes the results to the constructor. The class has only getters, so the
 * constructor is the only way to set the fields.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONObject;

public class BeanUbicacionPaquete {
	/**
	 * Initial values such as "usuario" for UsuSis and null for the coordinates are always
	 * overwritten by the single constructor, so they never reach a caller.
	 */
	private String CodEmp = "";
	private String IdUbi = "";
	private String IdUbiPad = "";
	private String CodZon = "";
	private String DesUbi = "";
	private String TipUbi = "";
	private String xTipUniCap = "";
	private int CapMax = 0;
	private int IdPic = 0;
	private int SecPic = 0;
	private String UsuSis = "usuario";
	private String FecSis;
	private String NomPc = "";
	private boolean FlkAct = false;
	private boolean bEditar = false;
	private String CodSubAlm = "";
	private String Latitude = null;
	private String Longitude = null;
	
	/**
	 * Arguments are positional and many share a type: capMax, idPic and secPic are all int, and
	 * the seven leading Strings sit side by side, so swapping two of them at a call site still
	 * compiles.
	 */
	public BeanUbicacionPaquete(
			String codEmp,
			String idUbi,
			String idUbiPad,
			String codZon,
			String desUbi,
			String tipUbi,
			String xTipUniCap,
			int capMax,
			int idPic,
			int secPic,
			String usuSis,
			String fecSis,
			String nomPc,
			boolean flkAct,
			boolean bEditar,
			String codSubAlm,
			String latitude,
			String longitude
	) {
		this.CodEmp = codEmp;
		this.IdUbi = idUbi;
		this.IdUbiPad = idUbiPad;
		this.CodZon = codZon;
		this.DesUbi = desUbi;
		this.TipUbi = tipUbi;
		this.xTipUniCap = xTipUniCap;
		this.CapMax = capMax;
		this.IdPic = idPic;
		this.SecPic = secPic;
		this.UsuSis = usuSis;
		this.FecSis = fecSis;
		this.NomPc = nomPc;
		this.FlkAct = flkAct;
		this.bEditar = bEditar;
		this.CodSubAlm = codSubAlm;
		this.Latitude = latitude;
		this.Longitude = longitude;
	}
	
	/**
	 * Three kinds of helper are used: getJsonKey2String for text, getJsonKey2Int for CapMax, IdPic
	 * and SecPic, and getJsonKey2Boolean for FlkAct and bEditar, while FecSis and the coordinates
	 * stay as text. There is no try block here, so how a missing or mistyped key is handled
	 * depends entirely on those helpers.
	 */
	public static BeanUbicacionPaquete getInstance(JSONObject c) {
		BeanUbicacionPaquete bean = new BeanUbicacionPaquete(
			BOUtil.getJsonKey2String(c, "CodEmp"),
			BOUtil.getJsonKey2String(c, "IdUbi"),
			BOUtil.getJsonKey2String(c, "IdUbiPad"),
			BOUtil.getJsonKey2String(c, "CodZon"),
			BOUtil.getJsonKey2String(c, "DesUbi"),
			BOUtil.getJsonKey2String(c, "TipUbi"),
			BOUtil.getJsonKey2String(c, "xTipUniCap"),
			BOUtil.getJsonKey2Int(c, "CapMax"),
			BOUtil.getJsonKey2Int(c, "IdPic"),
			BOUtil.getJsonKey2Int(c, "SecPic"),
			BOUtil.getJsonKey2String(c, "UsuSis"),
			BOUtil.getJsonKey2String(c, "FecSis"),
			BOUtil.getJsonKey2String(c, "NomPc"),
			BOUtil.getJsonKey2Boolean(c, "FlkAct"),
			BOUtil.getJsonKey2Boolean(c, "bEditar"),
			BOUtil.getJsonKey2String(c, "CodSubAlm"),
			BOUtil.getJsonKey2String(c, "Latitude"),
			BOUtil.getJsonKey2String(c, "Longitude")
		);
		return bean;
	}
	
	public String getCodEmp() {
		return CodEmp;
	}

	public String getIdUbi() {
		return IdUbi;
	}

	public String getIdUbiPad() {
		return IdUbiPad;
	}

	public String getCodZon() {
		return CodZon;
	}

	public String getDesUbi() {
		return DesUbi;
	}

	public String getTipUbi() {
		return TipUbi;
	}

	public String getxTipUniCap() {
		return xTipUniCap;
	}

	public int getCapMax() {
		return CapMax;
	}
	public int getIdPic() {
		return IdPic;
	}

	public int getSecPic() {
		return SecPic;
	}

	public String getUsuSis() {
		return UsuSis;
	}

	public String getFecSis() {
		return FecSis;
	}

	public String getNomPc() {
		return NomPc;
	}

	public boolean isFlkAct() {
		return FlkAct;
	}

	public boolean isbEditar() {
		return bEditar;
	}

	public String getCodSubAlm() {
		return CodSubAlm;
	}

	public String getLatitude() {
		return Latitude;
	}

	public String getLongitude() {
		return Longitude;
	}
}
