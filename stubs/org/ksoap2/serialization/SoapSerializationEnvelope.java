// Stand-in for org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2-android, not served): writes the
// SOAP 1.1 envelope of the outgoing SoapObject and reads the answer's body back into SoapObject/SoapPrimitive.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** .NET style: properties without a namespace of their own take their element's namespace. */
    public boolean dotNet;
    /** No xsi:type attributes are written (the only mode the app uses). */
    public boolean implicitTypes;
    public Object bodyOut;
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first value inside the answer's element (e.g. the XResult of XResponse), or null. */
    public Object getResponse() {
        if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
            return null;
        }
        // Returns only the first value even when the answer's element holds several, whereas
        // ksoap2 returns several values together as a Vector.
        return ((SoapObject) bodyIn).getProperty(0);
    }

    public String write() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI).append("\">");
        sb.append("<v:Header /><v:Body>");
        if (bodyOut instanceof SoapObject) {
            SoapObject o = (SoapObject) bodyOut;
            writeElement(sb, o.getNamespace(), o.getName(), o, "");
        }
        sb.append("</v:Body></v:Envelope>");
        return sb.toString();
    }

    private void writeElement(StringBuilder sb, String ns, String name, Object value, String scopeNs) {
        ns = ns == null ? "" : ns;
        sb.append('<').append(name);
        if (!ns.equals(scopeNs)) {
            sb.append(" xmlns=\"").append(escape(ns)).append('"');
        }
        if (value == null) {
            sb.append(" i:nil=\"true\" />");
            return;
        }
        sb.append('>');
        if (value instanceof SoapObject) {
            SoapObject o = (SoapObject) value;
            for (int i = 0; i < o.getPropertyCount(); i++) {
                PropertyInfo p = o.getPropertyInfo(i);
                String pns = p.getNamespace() != null ? p.getNamespace() : (dotNet ? ns : "");
                writeElement(sb, pns, p.getName(), p.getValue(), ns);
            }
        } else {
            sb.append(escape(String.valueOf(value)));
        }
        sb.append("</").append(name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads an answer envelope; a SOAP fault is thrown as an IOException carrying its faultstring. */
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            body = firstChild(f.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
        } catch (Exception e) {
            throw new IOException("Invalid SOAP answer: " + e.getMessage(), e);
        }
        Element answer = body == null ? null : firstChild(body, null);
        if (answer == null) {
            throw new IOException("SOAP answer without body");
        }
        // A fault ends parse with an exception here; ksoap2 keeps it as a SoapFault in bodyIn, and
        // getResponse throws it later.
        if ("Fault".equals(answer.getLocalName())) {
            Element fs = firstChild(answer, "faultstring");
            throw new IOException(fs != null ? fs.getTextContent() : "SOAP fault");
        }
        bodyIn = read(answer);
    }

    private static Element firstChild(Element e, String localName) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Object read(Element e) {
        if ("true".equals(e.getAttributeNS(XSI, "nil"))) {
            return null;
        }
        if (firstChild(e, null) == null) {
            String text = e.getTextContent();
            if (text.isEmpty()) {
                return new SoapObject(e.getNamespaceURI(), "anyType");
            }
            return new SoapPrimitive(e.getNamespaceURI(), e.getLocalName(), text);
        }
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                PropertyInfo p = new PropertyInfo();
                p.setNamespace(n.getNamespaceURI());
                p.setName(n.getLocalName());
                p.setValue(read((Element) n));
                o.addProperty(p);
            }
        }
        return o;
    }
}
