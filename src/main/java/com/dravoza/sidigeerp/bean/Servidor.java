/*
 * Holds the settings of one server entry as strings, along with a list of Servicios, a
 * BeanEmpresasRel and a virtual flag. getInstance creates an empty instance and sets only
 * CodSrvRel, passing the argument through BOUtil.null2blank. Every other string is left null.
 * toString returns Descripcion, so anything that renders the object as text shows that field.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

public class Servidor {
    private String Id,CodSrvRel, Descripcion, URL,URL1, URL2, FlkDB,FlkBASE,nro_servicios,RUC, ArcBase64,EdbServer,EdbName,Nro;

    /**
     * Starts as an empty list, so getLstServicios returns a usable list even before any setter
     * runs. The getter hands out this same list, so callers that add to it change this object.
     */
    private ArrayList<Servicios> lstServicios = new ArrayList<>();
    /**
     * Null until setEmpRel is called.
     */
    private BeanEmpresasRel empRel;
    /**
     * False by default.
     */
    private boolean isVirtual;

    public static Servidor getInstance(String sCodSrvRel){
        Servidor s = new Servidor();
        // Only CodSrvRel is set; the instance otherwise matches new Servidor().
        s.setCodSrvRel(BOUtil.null2blank(sCodSrvRel));
        return s;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getNro_servicios() {
        return nro_servicios;
    }

    public void setNro_servicios(String nro_servicios) {
        this.nro_servicios = nro_servicios;
    }

    public String getFlkDB() {
        return FlkDB;
    }

    public void setFlkDB(String flkDB) {
        FlkDB = flkDB;
    }

    @Override
    public String toString() {
        // Returns null when Descripcion was never set.
        return Descripcion;
    }

    public String getFlkBASE() {
        return FlkBASE;
    }

    public void setFlkBASE(String flkBASE) {
        FlkBASE = flkBASE;
    }

    public String getRUC() {
        return RUC;
    }

    public void setRUC(String RUC) {
        this.RUC = RUC;
    }

    public String getArcBase64() {
        return ArcBase64;
    }

    public void setArcBase64(String arcBase64) {
        ArcBase64 = arcBase64;
    }

    public ArrayList<Servicios> getLstServicios() {
        return lstServicios;
    }

    /**
     * Replaces the list reference without copying it; passing null makes later getLstServicios
     * calls return null.
     */
    public void setLstServicios(ArrayList<Servicios> lstServicios) {
        this.lstServicios = lstServicios;
    }

    public boolean isVirtual() {
        return isVirtual;
    }

    public void setVirtual(boolean virtual) {
        isVirtual = virtual;
    }

    public BeanEmpresasRel getEmpRel() {
        return empRel;
    }

    public void setEmpRel(BeanEmpresasRel empRel) {
        this.empRel = empRel;
    }

    public String getCodSrvRel() {
        return CodSrvRel;
    }

    public void setCodSrvRel(String codSrvRel) {
        CodSrvRel = codSrvRel;
    }

    public String getURL1() {
        return URL1;
    }

    public void setURL1(String URL1) {
        this.URL1 = URL1;
    }

    public String getURL2() {
        return URL2;
    }

    public void setURL2(String URL2) {
        this.URL2 = URL2;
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

    public String getNro() {
        return Nro;
    }

    public void setNro(String nro) {
        Nro = nro;
    }
}
