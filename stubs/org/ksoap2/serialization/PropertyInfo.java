// Stand-in for org.ksoap2.serialization.PropertyInfo (ksoap2-android, not served): one named value of a SoapObject.
package org.ksoap2.serialization;

public class PropertyInfo {

    private String namespace;
    private String name;
    private Object value;
    private Object type;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getType() {
        return type;
    }

    public void setType(Object type) {
        this.type = type;
    }
}
