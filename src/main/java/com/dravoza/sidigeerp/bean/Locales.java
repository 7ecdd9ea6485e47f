/*
 * Mutable holder for one record of twenty-one fields: eighteen strings, one int and two longs,
 * each reached through its own getter and setter with no checks, conversion or derived values.
 * Nothing links one field to another, so callers may set them in any order. Any field read before
 * it is set gives null for strings and 0 for the numbers.
 */
package com.dravoza.sidigeerp.bean;

public class Locales {
    /**
     * Fields start with a capital letter while setter parameters start lowercase, so each setter's
     * bare assignment reaches the field. A parameter renamed to the field's exact spelling would
     * shadow it, and the setter would then assign the parameter to itself and leave the field
     * unchanged.
     */
    private String CodAne;
    private int NumLoc;
    private String NomLoc;
    private String DirLoc;
    private String TelLoc;
    private String FaxLoc;
    private String xUbigeo;
    /**
     * GeoLat and GeoLon are long, so they hold whole numbers only and default to 0 rather than
     * null when never set.
     */
    private long GeoLat;
    private long GeoLon;
    /**
     * Ten separate string slots rather than an array; each has its own accessor pair and none is
     * indexed or iterated by this class.
     */
    private String IdeCla01;
    private String IdeCla02;
    private String IdeCla03;
    private String IdeCla04;
    private String IdeCla05;
    private String IdeCla06;
    private String IdeCla07;
    private String IdeCla08;
    private String IdeCla09;
    private String IdeCla10;
    private String MailLoc;
    private String FlkAct;

    /**
     * Leaves every string null and NumLoc, GeoLat and GeoLon at 0.
     */
    public Locales() {

    }

    /**
     * Sets only NomLoc; every other field keeps the same defaults as the no-argument constructor.
     */
    public Locales(String NomLoc) {
        this.NomLoc = NomLoc;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public int getNumLoc() {
        return NumLoc;
    }

    public void setNumLoc(int numLoc) {
        NumLoc = numLoc;
    }

    public String getNomLoc() {
        return NomLoc;
    }

    public void setNomLoc(String nomLoc) {
        NomLoc = nomLoc;
    }

    public String getDirLoc() {
        return DirLoc;
    }

    public void setDirLoc(String dirLoc) {
        DirLoc = dirLoc;
    }

    public String getTelLoc() {
        return TelLoc;
    }

    public void setTelLoc(String telLoc) {
        TelLoc = telLoc;
    }

    public String getFaxLoc() {
        return FaxLoc;
    }

    public void setFaxLoc(String faxLoc) {
        FaxLoc = faxLoc;
    }

    /**
     * The accessor pair keeps the lowercase x right after get and set, so JavaBeans introspection
     * reports the property as xUbigeo; renaming these methods changes that property name.
     */
    public String getxUbigeo() {
        return xUbigeo;
    }

    public void setxUbigeo(String xUbigeo) {
        this.xUbigeo = xUbigeo;
    }

    public long getGeoLat() {
        return GeoLat;
    }

    public void setGeoLat(long geoLat) {
        GeoLat = geoLat;
    }

    public long getGeoLon() {
        return GeoLon;
    }

    public void setGeoLon(long geoLon) {
        GeoLon = geoLon;
    }

    public String getIdeCla01() {
        return IdeCla01;
    }

    public void setIdeCla01(String ideCla01) {
        IdeCla01 = ideCla01;
    }

    public String getIdeCla02() {
        return IdeCla02;
    }

    public void setIdeCla02(String ideCla02) {
        IdeCla02 = ideCla02;
    }

    public String getIdeCla03() {
        return IdeCla03;
    }

    public void setIdeCla03(String ideCla03) {
        IdeCla03 = ideCla03;
    }

    public String getIdeCla04() {
        return IdeCla04;
    }

    public void setIdeCla04(String ideCla04) {
        IdeCla04 = ideCla04;
    }

    public String getIdeCla05() {
        return IdeCla05;
    }

    public void setIdeCla05(String ideCla05) {
        IdeCla05 = ideCla05;
    }

    public String getIdeCla06() {
        return IdeCla06;
    }

    public void setIdeCla06(String ideCla06) {
        IdeCla06 = ideCla06;
    }

    public String getIdeCla07() {
        return IdeCla07;
    }

    public void setIdeCla07(String ideCla07) {
        IdeCla07 = ideCla07;
    }

    public String getIdeCla08() {
        return IdeCla08;
    }

    public void setIdeCla08(String ideCla08) {
        IdeCla08 = ideCla08;
    }

    public String getIdeCla09() {
        return IdeCla09;
    }

    public void setIdeCla09(String ideCla09) {
        IdeCla09 = ideCla09;
    }

    public String getIdeCla10() {
        return IdeCla10;
    }

    public void setIdeCla10(String ideCla10) {
        IdeCla10 = ideCla10;
    }

    public String getMailLoc() {
        return MailLoc;
    }

    public void setMailLoc(String mailLoc) {
        MailLoc = mailLoc;
    }

    public String getFlkAct() {
        return FlkAct;
    }

    public void setFlkAct(String flkAct) {
        FlkAct = flkAct;
    }
}
