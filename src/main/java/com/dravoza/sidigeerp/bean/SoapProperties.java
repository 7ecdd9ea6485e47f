/*
 * Describes a SOAP request as a tree in which each node has a method name, a namespace, a list of
 * name-value parameters and optional child nodes. Request walks the tree recursively and turns it
 * into nested ksoap2 SoapObject instances. PosSoapHij chooses where among a node's parameters its
 * children are inserted.
 */
package com.dravoza.sidigeerp.bean;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class SoapProperties {

    /**
     * Used as the namespace of this node's parameters and as the SoapObject namespace of each
     * child request, not as the namespace of this node's own SoapObject.
     */
    private String Namespace = "";
    private String SOAP_method = "request";
    private ArrayList<SoapParam> properties;
    private ArrayList<SoapProperties> SoapHij;
    /**
     * Index of the parameter before which the children are inserted; the default 0 puts all
     * children ahead of the first parameter.
     */
    private int PosSoapHij = 0;

    /**
     * Creates the child list on first use, so getSoapHij returns null until a child is added or
     * setSoapHij is called.
     */
    public void Add_SoapHij(SoapProperties Prop) {
        if (this.SoapHij == null) {
            this.SoapHij = new ArrayList<>();
        }
        this.SoapHij.add(Prop);
    }

    public ArrayList<SoapProperties> getSoapHij() {
        return SoapHij;
    }

    public void setSoapHij(ArrayList<SoapProperties> SoapHij) {
        this.SoapHij = SoapHij;
    }

    public String getNamespace() {
        return Namespace;
    }

    public void setNamespace(String namespace) {
        Namespace = namespace;
    }

    public String getSOAP_method() {
        return SOAP_method;
    }

    public void setSOAP_method(String SOAP_method) {
        this.SOAP_method = SOAP_method;
    }

    public int getPosSoapHij() {
        return PosSoapHij;
    }

    public void setPosSoapHij(int posSoapHij) {
        PosSoapHij = posSoapHij;
    }

    public ArrayList<SoapParam> getProperties() {
        return properties;
    }

    public void setProperties(ArrayList<SoapParam> properties) {
        this.properties = properties;
    }

    /**
     * Builds from THIS, not from the receiver, so any instance can build the request for another.
     * Example: parameters a, b, c with PosSoapHij 1 give a, then every child, then b and c. With
     * PosSoapHij 3 or more, the children follow c. With no parameters, the children are added
     * directly and PosSoapHij plays no part.
     */
    public SoapObject Request(SoapProperties THIS, String SOAP_namespace) {
        int n = 0;
        ArrayList<SoapParam> properties = THIS.getProperties();
        ArrayList<SoapProperties> SoapHij = THIS.getSoapHij();
        SoapObject request = new SoapObject(SOAP_namespace, THIS.getSOAP_method());
        if (properties != null && properties.size() > 0) {
            for (SoapParam parametro : properties) {
                // If PosSoapHij is negative, the children are never added on this path; if it is
                // not below the parameter count, they are appended after the parameters.
                if (n == THIS.getPosSoapHij()) {
                    if (SoapHij != null && SoapHij.size() > 0) {
                        for (int i = 0; i < SoapHij.size(); i++) {
                            request.addSoapObject(Request(SoapHij.get(i), THIS.getNamespace()));
                        }
                    }
                }
                n++;
                PropertyInfo propertyInfo = new PropertyInfo();
                propertyInfo.setNamespace(THIS.getNamespace());
                propertyInfo.setName(parametro.getName());
                propertyInfo.setValue(parametro.getValue());
                // Every parameter is typed as String, whatever its value holds.
                propertyInfo.setType(String.class);
                request.addProperty(propertyInfo);
            }
            if (THIS.getPosSoapHij() >= n && SoapHij != null && SoapHij.size() > 0) {
                for (int i = 0; i < SoapHij.size(); i++) {
                    request.addSoapObject(Request(SoapHij.get(i), THIS.getNamespace()));
                }
            }
        } else if (SoapHij != null && SoapHij.size() > 0) {
            for (int i = 0; i < SoapHij.size(); i++) {
                request.addSoapObject(Request(SoapHij.get(i), THIS.getNamespace()));
            }
        }
        return request;
    }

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
