/*
 * Holds one timed record: an int id, company and CodAne codes, a date-time string, an int mark
 * code, a latitude and longitude pair and two int flags, all through plain accessors.
 */
package com.dravoza.sidigeerp.bean;

public class Plreloj {

    private int id_plreloj;
    private String codEmp;
    private String codAne;
    private String horaFecha;
    private int codMar;
    /**
     * Coordinates are primitive doubles that start at 0.0, so an unset position cannot be told
     * apart from a real reading at latitude 0 and longitude 0.
     */
    private double geoLat;
    private double geoLon;
    /**
     * Flags are ints rather than booleans; this class accepts any int value and starts both at 0.
     */
    private int flkMarAut;
    private int flkMig;

    public int getId_plreloj() {
        return id_plreloj;
    }

    public void setId_plreloj(int id_plreloj) {
        this.id_plreloj = id_plreloj;
    }

    public String getCodEmp() {
        return codEmp;
    }

    public void setCodEmp(String codEmp) {
        this.codEmp = codEmp;
    }

    public String getCodAne() {
        return codAne;
    }

    public void setCodAne(String codAne) {
        this.codAne = codAne;
    }

    public String getHoraFecha() {
        return horaFecha;
    }

    public void setHoraFecha(String horaFecha) {
        this.horaFecha = horaFecha;
    }

    public int getCodMar() {
        return codMar;
    }

    public void setCodMar(int codMar) {
        this.codMar = codMar;
    }

    public double getGeoLat() {
        return geoLat;
    }

    public void setGeoLat(double geoLat) {
        this.geoLat = geoLat;
    }

    public double getGeoLon() {
        return geoLon;
    }

    public void setGeoLon(double geoLon) {
        this.geoLon = geoLon;
    }

    public int getFlkMarAut() {
        return flkMarAut;
    }

    public void setFlkMarAut(int flkMarAut) {
        this.flkMarAut = flkMarAut;
    }

    public int getFlkMig() {
        return flkMig;
    }

    public void setFlkMig(int flkMig) {
        this.flkMig = flkMig;
    }
}
