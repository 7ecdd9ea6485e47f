/*
 * Holds eight string fields for one record. They are either left empty by the no-arg constructor
 * or filled from a JSONObject plus two extra strings. The JSON constructor reads six keys through
 * BOUtil.getJsonKey2String and takes UrlCla01 and UrlCla02 from its arguments instead of from the
 * JSON. Those two values therefore come from the caller even when the JSON has keys with the same
 * names.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONObject;

public class BeanEmpresasRel {
    private String CodSrvRel;
    private String EdbServer;
    private String EdbName;
    private String RucEmp;
    private String NomEmp;
    private String UrlInt;
    private String UrlCla01;
    private String UrlCla02;

    /**
     * Leaves all eight fields null, ready to be filled through setters.
     */
    public BeanEmpresasRel() {
    }

    /**
     * Key lookups are case-sensitive, so the JSON must use exactly CodSrvRel, EdbServer, EdbName,
     * RucEmp, NomEmp and UrlInt. What a field holds for a missing key is whatever BOUtil returns.
     */
    public BeanEmpresasRel(JSONObject jso, String UrlCla01, String UrlCla02) {
        this.CodSrvRel = BOUtil.getJsonKey2String(jso, "CodSrvRel");
        this.EdbServer = BOUtil.getJsonKey2String(jso, "EdbServer");
        this.EdbName = BOUtil.getJsonKey2String(jso, "EdbName");
        this.RucEmp = BOUtil.getJsonKey2String(jso, "RucEmp");
        this.NomEmp = BOUtil.getJsonKey2String(jso, "NomEmp");
        this.UrlInt = BOUtil.getJsonKey2String(jso, "UrlInt");
        // These parameters shadow the fields of the same name, so the this. prefix is required.
        // Without it, each parameter would be assigned to itself and both fields would stay null.
        this.UrlCla01 = UrlCla01;
        this.UrlCla02 = UrlCla02;
    }

    public String getCodSrvRel() {
        return CodSrvRel;
    }

    public void setCodSrvRel(String codSrvRel) {
        CodSrvRel = codSrvRel;
    }

    public String getEdbServer() {
        return EdbServer;
    }

    public void setEdbServer(String edbServer) {
        EdbServer = edbServer;
    }

    public String getEdbName() {
        return EdbName;
    }

    public void setEdbName(String edbName) {
        EdbName = edbName;
    }

    public String getRucEmp() {
        return RucEmp;
    }

    public void setRucEmp(String rucEmp) {
        RucEmp = rucEmp;
    }

    public String getNomEmp() {
        return NomEmp;
    }

    public void setNomEmp(String nomEmp) {
        NomEmp = nomEmp;
    }

    public String getUrlInt() {
        return UrlInt;
    }

    public void setUrlInt(String urlInt) {
        UrlInt = urlInt;
    }

    public String getUrlCla01() {
        return UrlCla01;
    }

    public void setUrlCla01(String urlCla01) {
        UrlCla01 = urlCla01;
    }

    public String getUrlCla02() {
        return UrlCla02;
    }

    public void setUrlCla02(String urlCla02) {
        UrlCla02 = urlCla02;
    }
}
