/*
 * Sends one SOAP 1.1 call through ksoap2 with its parameters placed directly on the method
 * element, all in one namespace, and keeps the parsed reply for getResponse. setProperties must be
 * called before execute; a null or empty list sends the method element with no children. A failed
 * call only prints the exception, so response keeps its earlier value, which is null on first use.
 */
package com.dravoza.sidigeerp.soap;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Soap2 {

	String SOAP_namespace1;
	String SOAP_action;
	String SOAP_method;
	String SOAP_url;
	private ArrayList<SoapParam> properties;
	private SoapObject request;
	private SoapObject response;	
	public Soap2(String sn1, String sa, String sm, String su) {
		SOAP_namespace1 = sn1;
		SOAP_action = sa;
		SOAP_method = sm;
		SOAP_url    = su;
	}	
	public void setProperties(ArrayList<SoapParam> properties) {
		this.properties = properties;
	}	
	public SoapObject getResponse() {
		return response;
	}	
	public void execute() {
		request = new SoapObject(SOAP_namespace1, SOAP_method);
		// Each pair is added in list order as a string-typed property in SOAP_namespace1.
		if(properties!=null && properties.size()>0) {
			for (SoapParam param : properties) {
				PropertyInfo pi = new PropertyInfo();
				pi.setNamespace(SOAP_namespace1);
				pi.setName(param.getName());
				pi.setValue(param.getValue());
				pi.setType(String.class);
				request.addProperty(pi);
			}
		}
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setOutputSoapObject(request);
		// The timeout is fixed at 180000, which ksoap2 reads as milliseconds, so three minutes;
		// unlike Soap it cannot be set per instance.
		HttpTransportSE transporte = new HttpTransportSE(SOAP_url,180000);
		transporte.debug = true;
		try {
			transporte.call(SOAP_action, envelope);
			response = (SoapObject) envelope.getResponse();
		} catch (Exception ex) {
			request = null;
			ex.printStackTrace();
		}
	}
	// nombre de la propiedad y su correspondiente valor 
	public static class SoapParam {
		private String name;
		private String value;
		public SoapParam(String name, String value) {
			this.name = name;
			this.value = value;
		}		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}
	}	
}
