// Stand-in for org.ksoap2.serialization.SoapObject (ksoap2-android, not served): an element with named
// properties (values, SoapPrimitives or nested SoapObjects), used both for requests and parsed answers.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo p = new PropertyInfo();
        p.setName(name);
        // Leaves the property's type null; ksoap2's addProperty(name, value) sets the type from
        // the value's class.
        p.setValue(value);
        return addProperty(p);
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        PropertyInfo p = new PropertyInfo();
        p.setNamespace(soapObject.getNamespace());
        p.setName(soapObject.getName());
        p.setValue(soapObject);
        return addProperty(p);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    /** Value of the first property with that name; a missing name throws, as in ksoap2. */
    public Object getProperty(String name) {
        for (PropertyInfo p : properties) {
            if (name.equals(p.getName())) {
                return p.getValue();
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) {
            sb.append(p.getName()).append('=').append(p.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
