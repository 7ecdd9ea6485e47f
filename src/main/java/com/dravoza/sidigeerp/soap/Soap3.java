/*
 * Sends one SOAP 1.1 call whose single child element is built by a SoapProperties object, then
 * sorts the reply by its type. A plain value reply lands in response02 and a structured one in
 * response; each getter returns null until a reply of its kind has arrived. setProperties must run
 * before execute, because execute calls Request on that object directly.
 */
package com.dravoza.sidigeerp.soap;

import com.dravoza.sidigeerp.bean.SoapProperties;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Soap3 {

	String SOAP_namespace;
	String SOAP_action;
	String SOAP_method,SOAP_method3;
	String SOAP_url;
	private SoapProperties properties;
	private SoapObject request;
	private SoapObject response;
	private SoapPrimitive response02;	
	public Soap3(String sn1, String sa, String sm, String sm3, String su) {
		SOAP_namespace = sn1;
		SOAP_action = sa;
		SOAP_method = sm;
		SOAP_method3 = sm3;
		SOAP_url    = su;
	}	
	public void setProperties(SoapProperties properties) {
		this.properties = properties;
	}	
	public SoapObject getResponse() {
		return response;
	}
	
	public SoapPrimitive getResponse02() {
		return response02;
	}
	
	public void execute() {
		request = new SoapObject(SOAP_namespace, SOAP_method);
		request.addSoapObject(properties.Request(properties,SOAP_namespace));
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.implicitTypes = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE transporte = new HttpTransportSE(SOAP_url,180000);
		transporte.debug = true;
		try {
			transporte.call(SOAP_action, envelope);
			
			// The reply type is told apart by class name: a SoapPrimitive goes to response02,
			// anything else is cast to SoapObject, and a failed cast leaves both responses
			// untouched.
			if(envelope.getResponse().getClass().getName().toString().equals("org.ksoap2.serialization.SoapPrimitive")){
			response02 = (SoapPrimitive) envelope.getResponse();
			}else{
				try{
					response = (SoapObject) envelope.getResponse();	
				} catch(ClassCastException e){
					request = null;
				}
			}
			
			
		} catch (Exception ex) {
			request = null;
			ex.printStackTrace();
		}
	}
}
