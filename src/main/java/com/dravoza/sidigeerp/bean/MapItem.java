/*
 * Read-only place with getters only and no constructor arguments or setters, so its fields stay
 * null and 0.0 unless filled by reflection.
 */
package com.dravoza.sidigeerp.bean;

/**
 * A place that can be picked on the map: its description and coordinates.
 */
public class MapItem {
    private String descripcion;
    private double latitud;
    private double longitud;

    public String getDescripcion() {
        return descripcion;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }
}
