// Stand-in for org.ksoap2.SoapEnvelope (ksoap2-android, not served): the SOAP version constant the app uses.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
