/*
 * Holds one account record as seven String fields and builds it from a JSON object through
 * json2Cuenta. That method reads each value with BOUtil.getJsonKey2String under a key spelled
 * exactly like the field, then passes it to the matching setter.
 */
package com.dravoza.sidigeerp.bean;

import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Cuentas {
    private String CodCta;
    private String NomCta;
    private String MonCta;
    /**
     * SalCta is a String like the rest, so any arithmetic on it has to parse the value first.
     */
    private String SalCta;
    private String CodBan;
    private String NomAne;
    private String NumCta;

    /**
     * Each call creates a fresh instance. The key names here must match the incoming JSON exactly:
     * a renamed key leaves its field holding whatever getJsonKey2String returns for an absent key.
     * JSONException is declared, so callers have to handle it.
     */
    public static Cuentas json2Cuenta(JSONObject c) throws JSONException {
        Cuentas cta = new Cuentas();
        cta.setCodCta(BOUtil.getJsonKey2String(c,"CodCta"));
        cta.setNomCta(BOUtil.getJsonKey2String(c,"NomCta"));
        cta.setMonCta(BOUtil.getJsonKey2String(c,"MonCta"));
        cta.setSalCta(BOUtil.getJsonKey2String(c,"SalCta"));
        cta.setCodBan(BOUtil.getJsonKey2String(c,"CodBan"));
        cta.setNomAne(BOUtil.getJsonKey2String(c,"NomAne"));
        cta.setNumCta(BOUtil.getJsonKey2String(c,"NumCta"));
        return cta;
    }

    public String getCodCta() {
        return CodCta;
    }

    public void setCodCta(String codCta) {
        CodCta = codCta;
    }

    public String getNomCta() {
        return NomCta;
    }

    public void setNomCta(String nomCta) {
        NomCta = nomCta;
    }

    public String getMonCta() {
        return MonCta;
    }

    public void setMonCta(String monCta) {
        MonCta = monCta;
    }

    public String getSalCta() {
        return SalCta;
    }

    public void setSalCta(String salCta) {
        SalCta = salCta;
    }

    public String getCodBan() {
        return CodBan;
    }

    public void setCodBan(String codBan) {
        CodBan = codBan;
    }

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getNumCta() {
        return NumCta;
    }

    public void setNumCta(String numCta) {
        NumCta = numCta;
    }
}
