/*
 * Sends one SOAP 1.1 call through ksoap2 and keeps the parsed reply. The constructor fixes the
 * namespaces, SOAP action, method name, endpoint and timeout. setProperties supplies the
 * name/value pairs and must come before execute, which wraps them in a nested element, posts the
 * envelope and stores the result for getResponse. Any transport or cast failure is only printed
 * and leaves response as it was, so callers must check it for null.
 */
package com.dravoza.sidigeerp.soap;

import java.util.ArrayList;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Soap {

	String SOAP_namespace1;
	/**
	 * Namespace given to each parameter property; the method element and the wrapping request
	 * element both use SOAP_namespace1.
	 */
	String SOAP_namespace2;
	String SOAP_action;
	String SOAP_method;
	String SOAP_url;
	int timeOut;
	private ArrayList<SoapParam> properties;
	private SoapObject request;
	private SoapObject response;	
	public Soap(String sn1, String sn2, String sa, String sm, String su, int to) {
		SOAP_namespace1 = sn1;
		SOAP_namespace2 = sn2;
		SOAP_action = sa;
		SOAP_method = sm;
		SOAP_url = su;
		timeOut     = to;
	}	
	public void setProperties(ArrayList<SoapParam> properties) {
		this.properties = properties;
	}	
	public SoapObject getResponse() {
		return response;
	}	
	public void execute() {
		request = new SoapObject(SOAP_namespace1, SOAP_method);		
		// Parameters go one level down, inside a child element named request, giving the shape
		// method > request > name=value.
		SoapObject Request = new SoapObject(SOAP_namespace1, "request");
		if(properties!=null && properties.size()>0) {
			for (SoapParam param : properties) {
				PropertyInfo pi = new PropertyInfo();
				pi.setNamespace(SOAP_namespace2);
				pi.setName(param.getName());
				pi.setValue(param.getValue());
				pi.setType(String.class);
				Request.addProperty(pi);
			}
		}
		request.addSoapObject(Request);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transporte = new HttpTransportSE(SOAP_url,timeOut);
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
