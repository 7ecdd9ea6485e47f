/*
 * Carries the result of a client or supplier query: an isjson flag, the raw JSON text and a CliPro
 * account, all fixed at construction since no setters exist.
 */
package com.dravoza.sidigeerp.bean;

public class ConsultaCliproWS {

	private boolean isjson;
	private String jsonStr;
	private CliPro cuentaCorriente;
	
	public ConsultaCliproWS( boolean isjson, String jsonStr,
			CliPro cuentaCorriente) {
		super();
		this.isjson = isjson;
		this.jsonStr = jsonStr;
		this.cuentaCorriente = cuentaCorriente;
	}

	public boolean isIsjson() {
		return isjson;
	}

	public String getJsonStr() {
		return jsonStr;
	}

	public CliPro getCuentaCorriente() {
		return cuentaCorriente;
	}
	
	
	
	
	
}
