/*
 * Stores a numeric CodOpc alongside string values such as CodSis, DesOpc, DesMed, Param1 to
 * Param3, nProOpcAPK and IdTra, plus an Android Context. The ten-argument constructor fills those
 * and the context. FlkVerMnu, ComMenDes, RutWebIns, CodUsu, TipVis, CodIde and CodSisBot can only
 * be set through their setters. getCodOpc is the one member with behaviour: it reads the Sesion
 * instance through the stored context before returning the code as text.
 */
package com.dravoza.sidigeerp.bean;

import android.content.Context;

import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

public class Opciones {
    /**
     * Assigned only by the ten-argument constructor and read only by getCodOpc. The no-argument
     * constructor leaves it null, and there is no setter.
     */
    private Context mContext;
    private int CodOpc;
    private String CodSis;
    private String DesOpc;
    private String DesMed;
    private String Param1;
    private String Param2;
    private String Param3;
    private String nProOpcAPK;
    private String IdTra;
    private String FlkVerMnu;
    private String ComMenDes;
    private String RutWebIns;
    private String CodUsu;
    private String TipVis;
    private String CodIde;
    private String CodSisBot;
    public Opciones() {
    }
    /**
     * The sDesMed parameter is stored in DesMed. All arguments are stored unchecked.
     */
    public Opciones(Context mContext, int codOpc, String codSis, String desOpc, String sDesMed, String param1, String param2, String param3, String nProOpcAPK, String idTra) {
        this.mContext = mContext;
        CodOpc = codOpc;
        CodSis = codSis;
        DesOpc = desOpc;
        DesMed = sDesMed;
        Param1 = param1;
        Param2 = param2;
        Param3 = param3;
        this.nProOpcAPK = nProOpcAPK;
        IdTra = idTra;
    }

    /**
     * Reads VAL_OPE_APK from the session built on mContext, passes it through BOUtil.null2blank,
     * and compares it case-insensitively with IDTRA. Whatever the outcome, the returned text is
     * CodOpc in decimal: 42 gives "42" and 0 gives "0". The getter returns a String while
     * setCodOpc takes an int, so callers compare codes as text.
     */
    public String getCodOpc() {
        String sIde = Sesion.getInstance(mContext).getVAL_OPE_APK();
        String sRes = CodOpc + "";
        if (BOUtil.null2blank(sIde).equalsIgnoreCase("IDTRA"))
            BOUtil.null2blank(getIdTra()).length();
        return sRes;
    }

    public void setCodOpc(int codOpc) {
        CodOpc = codOpc;
    }

    public String getCodSis() {
        return CodSis;
    }

    public void setCodSis(String codSis) {
        CodSis = codSis;
    }

    public String getDesOpc() {
        return DesOpc;
    }

    public void setDesOpc(String desOpc) {
        DesOpc = desOpc;
    }

    public String getParam1() {
        return Param1;
    }

    public void setParam1(String param1) {
        Param1 = param1;
    }

    public String getParam2() {
        return Param2;
    }

    public void setParam2(String param2) {
        Param2 = param2;
    }

    public String getParam3() {
        return Param3;
    }

    public void setParam3(String param3) {
        Param3 = param3;
    }

    public String getnProOpcAPK() {
        return nProOpcAPK;
    }

    public void setnProOpcAPK(String nProOpcAPK) {
        this.nProOpcAPK = nProOpcAPK;
    }

    public String getIdTra() {
        return IdTra;
    }

    public void setIdTra(String idTra) {
        IdTra = idTra;
    }

    public String getDesMed() {
        return DesMed;
    }

    public void setDesMed(String desMed) {
        DesMed = desMed;
    }

    public String getFlkVerMnu() {
        return FlkVerMnu;
    }

    public void setFlkVerMnu(String flkVerMnu) {
        FlkVerMnu = flkVerMnu;
    }

    public String getComMenDes() {
        return ComMenDes;
    }

    public void setComMenDes(String comMenDes) {
        ComMenDes = comMenDes;
    }

    public String getRutWebIns() {
        return RutWebIns;
    }

    public void setRutWebIns(String rutWebIns) {
        RutWebIns = rutWebIns;
    }

    public String getCodUsu() {
        return CodUsu;
    }

    public void setCodUsu(String codUsu) {
        CodUsu = codUsu;
    }

    public String getTipVis() {
        return TipVis;
    }

    public void setTipVis(String tipVis) {
        TipVis = tipVis;
    }

    public String getCodIde() {
        return CodIde;
    }

    public void setCodIde(String codIde) {
        CodIde = codIde;
    }

    public String getCodSisBot() {
        return CodSisBot;
    }

    public void setCodSisBot(String codSisBot) {
        CodSisBot = codSisBot;
    }
}
