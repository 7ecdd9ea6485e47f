/*
 * Builds read-only records from the objects in a JSON "data" array, reading six String keys and
 * two Double keys that share the field names. The only constructor sets every field, so the
 * initial values given at the declarations never show.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeanPaquetes {
	private String IdPaq = "";
	private String CodSubAlm = "";
	private String CodArt = "";
	private String DesArt = "";
	private String xTipUni = "";
	private Double Saldo = 0.0;
	private String xTipUniCon = "";
	private Double SaldoCon = 0.0;
	
	public BeanPaquetes(String idPaq, String codSubAlm, String codArt, String desArt, String xTipUni, Double saldo, String xTipUniCon, Double saldoCon) {
		this.IdPaq = idPaq;
		this.CodSubAlm = codSubAlm;
		this.CodArt = codArt;
		this.DesArt = desArt;
		this.xTipUni = xTipUni;
		this.Saldo = saldo;
		this.xTipUniCon = xTipUniCon;
		this.SaldoCon = saldoCon;
	}
	
	/**
	 * Appends one bean per "data" element in index order, so the list keeps the array's order. A
	 * JSONException, which org.json raises when "data" is missing or is not an array, or when an
	 * element is not an object, stops the loop, and the beans built so far are returned, possibly
	 * none.
	 */
	public static List<BeanPaquetes> getInstance(JSONObject obj) {
		List<BeanPaquetes> lst = new ArrayList<>();
		
		try {
			JSONArray oData = obj.getJSONArray("data");
			for(int i = 0; i < oData.length(); i++) {
				JSONObject c = oData.getJSONObject(i);
				BeanPaquetes bean = new BeanPaquetes(
					BOUtil.getJsonKey2String(c, "IdPaq"),
					BOUtil.getJsonKey2String(c, "CodSubAlm"),
					BOUtil.getJsonKey2String(c, "CodArt"),
					BOUtil.getJsonKey2String(c, "DesArt"),
					BOUtil.getJsonKey2String(c, "xTipUni"),
					BOUtil.getJsonKey2Double(c, "Saldo"),
					BOUtil.getJsonKey2String(c, "xTipUniCon"),
					BOUtil.getJsonKey2Double(c, "SaldoCon")
				);
				lst.add(bean);
			}
		} catch (JSONException e) {

		}
		return lst;
	}

	public String getIdPaq() {
		return IdPaq;
	}

	public String getCodSubAlm() {
		return CodSubAlm;
	}

	public String getCodArt() {
		return CodArt;
	}

	public String getDesArt() {
		return DesArt;
	}

	public String getxTipUni() {
		return xTipUni;
	}
	
	public Double getSaldo() {
		return Saldo;
	}

	public String getxTipUniCon() {
		return xTipUniCon;
	}

	public Double getSaldoCon() {
		return SaldoCon;
	}
}
