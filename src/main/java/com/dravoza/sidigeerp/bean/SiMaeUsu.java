/*
 * Holds one user record made of company, group and other codes, several flags and two mail fields.
 * Object2SiMaeUsu turns a JSON object into this bean. It copies most string codes by key through
 * BOUtil and reads one boolean flag. It takes the CodSrvRel code from its own argument and stores
 * the password in the form returned by Tools.Encript. Fields that method does not touch (codTra,
 * ActTipCam, AccRem, Activo, NivMin, MailAle1, MailAle2) keep Java defaults, null or false, until
 * their setters are called.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONObject;

public class SiMaeUsu {

    private String codUsu;

    private String nomUsu;

    /**
     * When the bean is built through Object2SiMaeUsu, this holds the value produced by
     * Tools.Encript, not the plain clave passed in.
     */
    private String pasUsu;

    private String codEmp;

    private String codGru;

    private String codCob;

    private String codPer;

    private String codRes;

    private String codVen;

    private String maeTabApk;

    private String codAne;

    /**
     * Object2SiMaeUsu fills this from the JSON key GruUsu, not from a key named CodGruUsu.
     */
    private String CodGruUsu;

    private String NumRuc;

    /**
     * Object2SiMaeUsu takes this from the caller's argument rather than from the JSON object.
     */
    private String CodSrvRel;

    private String maeTabPar;

    /**
     * This is a primitive boolean, so it reads false until set; Object2SiMaeUsu fills it through
     * BOUtil.getJsonKey2Boolean.
     */
    private boolean FlkValTur;

    private String codTra;

    private boolean ActTipCam;

    private boolean AccRem;

    private boolean Activo;

    private String NivMin;

    private String MailAle1;

    private String MailAle2;

    public SiMaeUsu() {
    }

    /**
     * Sets only the ten fields named in its parameters; codAne, the mail fields, the flags and the
     * rest stay null or false.
     */
    public SiMaeUsu(String codUsu, String nomUsu, String pasUsu, String codEmp, String codGru, String codCob, String codPer, String codRes, String codVen, String maeTabApk) {
        this.codUsu = codUsu;
        this.nomUsu = nomUsu;
        this.pasUsu = pasUsu;
        this.codEmp = codEmp;
        this.codGru = codGru;
        this.codCob = codCob;
        this.codPer = codPer;
        this.codRes = codRes;
        this.codVen = codVen;
        this.maeTabApk = maeTabApk;
    }

    /**
     * Builds a fresh bean on each call and only reads c. Each key matches its field name apart
     * from a capital first letter, for example CodUsu into codUsu; the one exception is GruUsu,
     * read into CodGruUsu. The password never comes from c but from clave.
     */
    public static SiMaeUsu Object2SiMaeUsu(JSONObject c, String clave, String sCodSrvRel) {
        SiMaeUsu s = new SiMaeUsu();
        s.setCodUsu(BOUtil.getJsonKey2String(c, "CodUsu"));
        s.setNomUsu(BOUtil.getJsonKey2String(c, "NomUsu"));
        s.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
        s.setCodGru(BOUtil.getJsonKey2String(c, "CodGru"));
        s.setCodCob(BOUtil.getJsonKey2String(c, "CodCob"));
        s.setCodPer(BOUtil.getJsonKey2String(c, "CodPer"));
        s.setCodRes(BOUtil.getJsonKey2String(c, "CodRes"));
        s.setCodRes(BOUtil.getJsonKey2String(c, "CodRes"));
        s.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
        s.setCodVen(BOUtil.getJsonKey2String(c, "CodVen"));
        s.setMaeTabPar(BOUtil.getJsonKey2String(c, "MaeTabPar"));
        s.setMaeTabApk(BOUtil.getJsonKey2String(c, "MaeTabApk"));
        s.setFlkValTur(BOUtil.getJsonKey2Boolean(c, "FlkValTur"));
        s.setCodGruUsu(BOUtil.getJsonKey2String(c, "GruUsu"));
        s.setNumRuc(BOUtil.getJsonKey2String(c, "NumRuc"));
        // The value goes through BOUtil.null2blank before it is stored, so a null argument is
        // handled however that helper handles it.
        s.setCodSrvRel(BOUtil.null2blank(sCodSrvRel));

        // Set last, from clave through Tools.Encript with a fixed second argument of 89; the JSON
        // object plays no part in this field.
        s.setPasUsu(Tools.Encript(clave, 89));
        return s;
    }

    public String getCodUsu() {
        return codUsu;
    }

    public void setCodUsu(String codUsu) {
        this.codUsu = codUsu;
    }

    public String getNomUsu() {
        return nomUsu;
    }

    public void setNomUsu(String nomUsu) {
        this.nomUsu = nomUsu;
    }

    public String getPasUsu() {
        return pasUsu;
    }

    public void setPasUsu(String pasUsu) {
        this.pasUsu = pasUsu;
    }

    public String getCodEmp() {
        return codEmp;
    }

    public void setCodEmp(String codEmp) {
        this.codEmp = codEmp;
    }

    public String getCodGru() {
        return codGru;
    }

    public void setCodGru(String codGru) {
        this.codGru = codGru;
    }

    public String getCodCob() {
        return codCob;
    }

    public void setCodCob(String codCob) {
        this.codCob = codCob;
    }

    public String getCodPer() {
        return codPer;
    }

    public void setCodPer(String codPer) {
        this.codPer = codPer;
    }

    public String getCodRes() {
        return codRes;
    }

    public void setCodRes(String codRes) {
        this.codRes = codRes;
    }

    public String getCodVen() {
        return codVen;
    }

    public void setCodVen(String codVen) {
        this.codVen = codVen;
    }

    public String getMaeTabApk() {
        return maeTabApk;
    }

    public void setMaeTabApk(String maeTabApk) {
        this.maeTabApk = maeTabApk;
    }

    public String getCodAne() {
        return codAne;
    }

    public void setCodAne(String codAne) {
        this.codAne = codAne;
    }

    public String getCodGruUsu() {
        return CodGruUsu;
    }

    public void setCodGruUsu(String codGruUsu) {
        CodGruUsu = codGruUsu;
    }

    public String getCodSrvRel() {
        return CodSrvRel;
    }

    public void setCodSrvRel(String codSrvRel) {
        CodSrvRel = codSrvRel;
    }

    public String getNumRuc() {
        return NumRuc;
    }

    public void setNumRuc(String numRuc) {
        NumRuc = numRuc;
    }

    public String getMaeTabPar() {
        return maeTabPar;
    }

    public void setMaeTabPar(String maeTabPar) {
        this.maeTabPar = maeTabPar;
    }

    public boolean isFlkValTur() {
        return FlkValTur;
    }

    public void setFlkValTur(boolean flkValTur) {
        FlkValTur = flkValTur;
    }

    public String getCodTra() {
        return codTra;
    }

    public void setCodTra(String codTra) {
        this.codTra = codTra;
    }

    public boolean isActTipCam() {
        return ActTipCam;
    }

    public void setActTipCam(boolean actTipCam) {
        ActTipCam = actTipCam;
    }

    public boolean isAccRem() {
        return AccRem;
    }

    public void setAccRem(boolean accRem) {
        AccRem = accRem;
    }

    /**
     * Object2SiMaeUsu never fills Activo, so a bean built that way reads false here unless
     * setActivo is called afterwards.
     */
    public boolean isActivo() {
        return Activo;
    }

    public void setActivo(boolean activo) {
        Activo = activo;
    }

    public String getNivMin() {
        return NivMin;
    }

    public void setNivMin(String nivMin) {
        NivMin = nivMin;
    }

    public String getMailAle1() {
        return MailAle1;
    }

    public void setMailAle1(String mailAle1) {
        MailAle1 = mailAle1;
    }

    public String getMailAle2() {
        return MailAle2;
    }

    public void setMailAle2(String mailAle2) {
        MailAle2 = mailAle2;
    }

}
