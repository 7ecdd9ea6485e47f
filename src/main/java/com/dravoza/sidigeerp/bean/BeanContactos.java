/*
 * Holds one record of string fields, two boolean flags and an attached Movhis00 object. It is
 * filled either through setters or all at once by Json2Object, which copies fifteen keys from a
 * JSONObject through BOUtil.getJsonKey2String. Num, isSend, isSel and evento are not touched by
 * Json2Object, so they keep their defaults until set separately. The class is Serializable, so
 * instances can be written or passed around as a serialized whole.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class BeanContactos implements Serializable {
    /**
     * Starts false and changes only through setSend; Json2Object leaves it as is.
     */
    private boolean isSend = false;
    private String Num;
    private String NumCon;

    private String CodAne;
    private String NomCon;
    private String TelCon;
    private String ParEmp;
    private String fecCum;
    private String MailCon;
    private String DirCon;
    private String DniCon;
    private String TraCon;
    private String numIte;
    private String xCodCar;
    private String xTipRel;
    private String xTipIde1;
    private String codNac;
    /**
     * Defaults to false as a Java boolean; read through isSel and written through setSel.
     */
    private boolean isSel;
    /**
     * Starts null and stays null until setEvento runs, so any caller of getEvento must handle a
     * null result.
     */
    private Movhis00 evento = null;

    /**
     * Creates a fresh instance and reads each key from c by exact name, since JSON keys are
     * case-sensitive. What lands in a field when a key is absent depends on what
     * BOUtil.getJsonKey2String returns for it.
     */
    public static BeanContactos Json2Object(JSONObject c) {

        BeanContactos l = new BeanContactos();
        l.setFecCum(BOUtil.getJsonKey2String(c,"FecCum"));
        l.setParEmp(BOUtil.getJsonKey2String(c,"ParEmp"));
        l.setNumCon(BOUtil.getJsonKey2String(c,"NumCon"));
        l.setCodAne(BOUtil.getJsonKey2String(c,"CodAne"));
        l.setNomCon(BOUtil.getJsonKey2String(c,"NomCon"));
        l.setDirCon(BOUtil.getJsonKey2String(c,"DirCon"));
        l.setDniCon(BOUtil.getJsonKey2String(c,"DniCon"));
        l.setTraCon(BOUtil.getJsonKey2String(c,"TraCon"));
        l.setxTipRel(BOUtil.getJsonKey2String(c,"xTipRel"));
        l.setTelCon(BOUtil.getJsonKey2String(c,"TelCon"));
        l.setMailCon(BOUtil.getJsonKey2String(c,"MailCon"));
        l.setxTipIde1(BOUtil.getJsonKey2String(c,"xTipIde1"));
        // This key is read in upper case as "NUMITE", unlike the mixed-case names around it, so
        // the source JSON must use that exact spelling.
        l.setNumIte(BOUtil.getJsonKey2String(c,"NUMITE"));
        l.setxCodCar(BOUtil.getJsonKey2String(c,"xCodCar"));
        l.setCodNac(BOUtil.getJsonKey2String(c,"CodNac"));

        return l;
    }

    /**
     * Leaves every string null, both flags false and evento null; Json2Object starts from this
     * state before it copies the keys.
     */
    public BeanContactos() {

    }

    public String getNum() {
        return Num;
    }

    public void setNum(String num) {
        Num = num;
    }

    public String getNumCon() {
        return NumCon;
    }

    public void setNumCon(String numCon) {
        NumCon = numCon;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getNomCon() {
        return NomCon;
    }

    public void setNomCon(String nomCon) {
        NomCon = nomCon;
    }

    public String getTelCon() {
        return TelCon;
    }

    public void setTelCon(String telCon) {
        TelCon = telCon;
    }

    public String getMailCon() {
        return MailCon;
    }

    public void setMailCon(String mailCon) {
        MailCon = mailCon;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getDirCon() {
        return DirCon;
    }

    public void setDirCon(String dirCon) {
        DirCon = dirCon;
    }

    public String getDniCon() {
        return DniCon;
    }

    public void setDniCon(String dniCon) {
        DniCon = dniCon;
    }

    public String getTraCon() {
        return TraCon;
    }

    public void setTraCon(String traCon) {
        TraCon = traCon;
    }

    public String getxTipRel() {
        return xTipRel;
    }

    public void setxTipRel(String xTipRel) {
        this.xTipRel = xTipRel;
    }

    public String getxTipIde1() {
        return xTipIde1;
    }

    public void setxTipIde1(String xTipIde1) {
        this.xTipIde1 = xTipIde1;
    }

    public boolean isSend() {
        return isSend;
    }

    public void setSend(boolean send) {
        isSend = send;
    }

    public String getNumIte() {
        return numIte;
    }

    public void setNumIte(String numIte) {
        this.numIte = numIte;
    }

    public Movhis00 getEvento() {
        return evento;
    }

    public void setEvento(Movhis00 evento) {
        this.evento = evento;
    }

    public String getxCodCar() {
        return xCodCar;
    }

    public void setxCodCar(String xCodCar) {
        this.xCodCar = xCodCar;
    }

    public String getCodNac() {
        return codNac;
    }

    public void setCodNac(String codNac) {
        this.codNac = codNac;
    }

    public String getParEmp() {
        return ParEmp;
    }

    public void setParEmp(String parEmp) {
        ParEmp = parEmp;
    }

    public String getFecCum() {
        return fecCum;
    }

    public void setFecCum(String fecCum) {
        this.fecCum = fecCum;
    }
}
