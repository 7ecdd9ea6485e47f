/*
 * Holds six string fields and a list of BeanTipEveOpc for one record. The constructor sets every
 * string to empty, so the getters return "" rather than null until a setter runs.
 */
package com.dravoza.sidigeerp.bean;

import java.util.List;

public class BeanEdicionEvento {


    private String CodDoc;
    private String TipEve;
    private String ClaEve;
    private String Clave_Dsc;
    private String DesEve;
    private String EstEve;

    /**
     * The constructor does not set this list, so it stays null until setLstTipEveOpc is called,
     * and any caller iterating it must check for null first.
     */
    private List<BeanTipEveOpc> LstTipEveOpc;




    /**
     * Because the strings start empty, calling equals or length on a fresh instance does not
     * throw; the setters can still store null afterwards.
     */
    public BeanEdicionEvento() {
        CodDoc = "";
        TipEve = "";
        ClaEve = "";
        Clave_Dsc = "";
        DesEve = "";
        EstEve = "";
    }

    public String getCodDoc() {
        return CodDoc;
    }

    public void setCodDoc(String codDoc) {
        CodDoc = codDoc;
    }

    public String getTipEve() {
        return TipEve;
    }

    public void setTipEve(String tipEve) {
        TipEve = tipEve;
    }

    public String getClaEve() {
        return ClaEve;
    }

    public void setClaEve(String claEve) {
        ClaEve = claEve;
    }

    public String getClave_Dsc() {
        return Clave_Dsc;
    }

    public void setClave_Dsc(String clave_Dsc) {
        Clave_Dsc = clave_Dsc;
    }

    public String getDesEve() {
        return DesEve;
    }

    public void setDesEve(String desEve) {
        DesEve = desEve;
    }

    public String getEstEve() {
        return EstEve;
    }

    public void setEstEve(String estEve) {
        EstEve = estEve;
    }

    public List<BeanTipEveOpc> getLstTipEveOpc() {
        return LstTipEveOpc;
    }

    public void setLstTipEveOpc(List<BeanTipEveOpc> lstTipEveOpc) {
        LstTipEveOpc = lstTipEveOpc;
    }
}
