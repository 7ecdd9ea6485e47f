/*
 * Carries one CodAne record: identity and contact strings, sixteen xSubAne slots, further name,
 * phone and code fields, and a CliPro reference, all filled through the constructors or the
 * setters. Equality rests only on TipDocGen and the twelve strings that the 13-argument
 * constructor sets, with null matching null, and hashCode mixes the same thirteen values so that
 * equal objects share a hash. Both ignore every other field, id included, and toString shows only
 * NomAne. Because the class is Serializable and no field is transient, every field is written out
 * when an instance is serialized.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

public class Anexos implements Serializable {

    /**
     * Kept apart from CodEmp and CodAne and left out of equals and hashCode, so two objects with
     * different ids but the same key fields compare equal.
     */
    private String id;
    private String CodEmp;
    private String xTipAne;
    private String CodAne;
    private String xTipIde1;
    private String IdeAne1;
    private String NomAne;
    private String xUbigeo;
    private String DirAne;
    private String TelAne;
    private String FaxAne;
    private String MailAne;
    /**
     * The only int among the equality fields: equals compares it first, before any string, and
     * hashCode adds it last with no null test, because an int cannot be null.
     */
    private int TipDocGen;
    private String NomAne2;
    private String UbiZon;
    private String CelAne;
    /**
     * Sixteen xSubAne slots, 01 to 16, each with its own getter and setter; none of them take part
     * in equals or hashCode.
     */
    private String xSubAne01;
    private String xSubAne02;
    private String xSubAne03;
    private String xSubAne04;
    private String xSubAne05;
    private String xSubAne06;
    private String xSubAne07;
    private String xSubAne08;
    private String xSubAne09;
    private String xSubAne10;
    private String xSubAne11;
    private String xSubAne12;
    private String xSubAne13;
    private String xSubAne14;
    private String xSubAne15;
    private String xSubAne16;
    /**
     * CelAne1, CelAne2, TelAne1 and TelAne2 sit beside CelAne and TelAne, but equals compares only
     * TelAne.
     */
    private String CelAne1;
    private String CelAne2;
    private String TelAne1;
    private String TelAne2;
    /**
     * These have the same names, with an s prefix, as NumLoc, NomLoc and DirLoc in AnexoLocal;
     * nothing here fills them from an AnexoLocal, so callers copy each value themselves.
     */
    private String sNumLoc;
    private String sNomLoc;
    private String sDirLoc;
    private String codPue;
    /**
     * Held by reference and left out of equals and hashCode, so two objects with different CliPro
     * values can still compare equal.
     */
    private CliPro cuentaCorriente;
    private String idObj;
    /**
     * A plain String that the setter never checks; whatever it holds is written out with the rest
     * of the object when the object is serialized.
     */
    private String ArcBase64;
    private String MenAne1;
    private String MenAne2;

    private String ApellMat;
    private String ApellPat;

    private String NomTra1;
    private String NomTra2;

    private String CodVen;
    private String CodRes;
    private String cenCos;
    private String cenCos2;

    /**
     * xCodSed and xCodSed_Dsc are set independently; nothing here keeps the _Dsc value in step
     * with xCodSed.
     */
    private String xCodSed;
    private String xCodSed_Dsc;


    /**
     * Leaves every field at its default: the strings and cuentaCorriente are null and TipDocGen is
     * 0.
     */
    public Anexos(){
    }

    public Anexos(Anexos copyObject){

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets exactly the thirteen values that equals and hashCode read; every other field, id
     * included, stays null, so two objects built with the same arguments compare equal.
     */
    public Anexos(String codEmp, String xTipAne, String codAne, String xTipIde1, String ideAne1, String nomAne, String xUbigeo, String dirAne, String telAne, String faxAne, String mailAne, int tipDocGen, String nomAne2) {
        CodEmp = codEmp;
        this.xTipAne = xTipAne;
        CodAne = codAne;
        this.xTipIde1 = xTipIde1;
        IdeAne1 = ideAne1;
        NomAne = nomAne;
        this.xUbigeo = xUbigeo;
        DirAne = dirAne;
        TelAne = telAne;
        FaxAne = faxAne;
        MailAne = mailAne;
        TipDocGen = tipDocGen;
        NomAne2 = nomAne2;
    }

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getxTipAne() {
        return xTipAne;
    }

    public void setxTipAne(String xTipAne) {
        this.xTipAne = xTipAne;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getxTipIde1() {
        return xTipIde1;
    }

    public void setxTipIde1(String xTipIde1) {
        this.xTipIde1 = xTipIde1;
    }

    public String getIdeAne1() {
        return IdeAne1;
    }

    public void setIdeAne1(String ideAne1) {
        IdeAne1 = ideAne1;
    }

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getxUbigeo() {
        return xUbigeo;
    }

    public void setxUbigeo(String xUbigeo) {
        this.xUbigeo = xUbigeo;
    }

    public String getDirAne() {
        return DirAne;
    }

    public void setDirAne(String dirAne) {
        DirAne = dirAne;
    }

    public String getTelAne() {
        return TelAne;
    }

    public void setTelAne(String telAne) {
        TelAne = telAne;
    }

    public String getFaxAne() {
        return FaxAne;
    }

    public void setFaxAne(String faxAne) {
        FaxAne = faxAne;
    }

    public String getMailAne() {
        return MailAne;
    }

    public void setMailAne(String mailAne) {
        MailAne = mailAne;
    }

    public int getTipDocGen() {
        return TipDocGen;
    }

    public void setTipDocGen(int tipDocGen) {
        TipDocGen = tipDocGen;
    }

    /**
     * Returns NomAne alone, so any code that prints or displays the object shows only that field,
     * and the result is null when NomAne was never set.
     */
    @Override
    public String toString() {
        return this.NomAne;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals an Anexos even
     * when its fields are identical; it then checks TipDocGen and twelve strings in turn and
     * returns false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Anexos anexos = (Anexos) o;

        if (TipDocGen != anexos.TipDocGen) return false;
        // Each of these lines treats two nulls as equal and a null against a non-null value as
        // different, and never calls equals on a null field.
        if (CodEmp != null ? !CodEmp.equals(anexos.CodEmp) : anexos.CodEmp != null) return false;
        if (xTipAne != null ? !xTipAne.equals(anexos.xTipAne) : anexos.xTipAne != null) return false;
        if (CodAne != null ? !CodAne.equals(anexos.CodAne) : anexos.CodAne != null) return false;
        if (xTipIde1 != null ? !xTipIde1.equals(anexos.xTipIde1) : anexos.xTipIde1 != null) return false;
        if (IdeAne1 != null ? !IdeAne1.equals(anexos.IdeAne1) : anexos.IdeAne1 != null) return false;
        if (NomAne != null ? !NomAne.equals(anexos.NomAne) : anexos.NomAne != null) return false;
        if (xUbigeo != null ? !xUbigeo.equals(anexos.xUbigeo) : anexos.xUbigeo != null) return false;
        if (DirAne != null ? !DirAne.equals(anexos.DirAne) : anexos.DirAne != null) return false;
        if (TelAne != null ? !TelAne.equals(anexos.TelAne) : anexos.TelAne != null) return false;
        if (FaxAne != null ? !FaxAne.equals(anexos.FaxAne) : anexos.FaxAne != null) return false;
        if (MailAne != null ? !MailAne.equals(anexos.MailAne) : anexos.MailAne != null) return false;
        // The last comparison is returned directly instead of being tested, because reaching this
        // line means the other twelve fields already match.
        return NomAne2 != null ? NomAne2.equals(anexos.NomAne2) : anexos.NomAne2 == null;
    }

    /**
     * Folds the same thirteen fields as equals using the multiply-by-31 pattern, with a null
     * string adding 0. For example, with every string null and TipDocGen 5, each step gives 31*0+0
     * = 0 and the last step gives 31*0+5 = 5. Changing any of these fields after the object is
     * stored in a HashSet or used as a HashMap key changes its hash, so remove it first and add it
     * back after the change.
     */
    @Override
    public int hashCode() {
        // The hash starts from CodEmp's hash, and each later line multiplies by 31, so the order
        // of these lines fixes the result; reordering them changes every hash.
        int result = CodEmp != null ? CodEmp.hashCode() : 0;
        result = 31 * result + (xTipAne != null ? xTipAne.hashCode() : 0);
        result = 31 * result + (CodAne != null ? CodAne.hashCode() : 0);
        result = 31 * result + (xTipIde1 != null ? xTipIde1.hashCode() : 0);
        result = 31 * result + (IdeAne1 != null ? IdeAne1.hashCode() : 0);
        result = 31 * result + (NomAne != null ? NomAne.hashCode() : 0);
        result = 31 * result + (xUbigeo != null ? xUbigeo.hashCode() : 0);
        result = 31 * result + (DirAne != null ? DirAne.hashCode() : 0);
        result = 31 * result + (TelAne != null ? TelAne.hashCode() : 0);
        result = 31 * result + (FaxAne != null ? FaxAne.hashCode() : 0);
        result = 31 * result + (MailAne != null ? MailAne.hashCode() : 0);
        result = 31 * result + (NomAne2 != null ? NomAne2.hashCode() : 0);
        // Integer overflow in these multiplications wraps around silently, and this does no harm
        // because only agreement between equal objects matters.
        result = 31 * result + TipDocGen;
        return result;
    }

    public String getNomAne2() {
        return NomAne2;
    }

    public void setNomAne2(String nomAne2) {
        NomAne2 = nomAne2;
    }

    public String getUbiZon() {
        return UbiZon;
    }

    public void setUbiZon(String ubiZon) {
        UbiZon = ubiZon;
    }

    public String getMenAne1() {
        return MenAne1;
    }

    public void setMenAne1(String menAne1) {
        MenAne1 = menAne1;
    }

    public String getMenAne2() {
        return MenAne2;
    }

    public void setMenAne2(String menAne2) {
        MenAne2 = menAne2;
    }

    public String getArcBase64() {
        return ArcBase64;
    }

    public void setArcBase64(String arcBase64) {
        ArcBase64 = arcBase64;
    }

    /**
     * Separate from id and, like id, left out of equals and hashCode.
     */
    public String getIdObj() {
        return idObj;
    }

    public void setIdObj(String idObj) {
        this.idObj = idObj;
    }

    public String getCodPue() {
        return codPue;
    }

    public void setCodPue(String codPue) {
        this.codPue = codPue;
    }

    public CliPro getCuentaCorriente() {
        return cuentaCorriente;
    }

    public void setCuentaCorriente(CliPro cuentaCorriente) {
        this.cuentaCorriente = cuentaCorriente;
    }

    public String getCelAne() {
        return CelAne;
    }

    public void setCelAne(String celAne) {
        CelAne = celAne;
    }

    public String getxSubAne01() {
        return xSubAne01;
    }

    public void setxSubAne01(String xSubAne01) {
        this.xSubAne01 = xSubAne01;
    }

    public String getxSubAne02() {
        return xSubAne02;
    }

    public void setxSubAne02(String xSubAne02) {
        this.xSubAne02 = xSubAne02;
    }

    public String getxSubAne03() {
        return xSubAne03;
    }

    public void setxSubAne03(String xSubAne03) {
        this.xSubAne03 = xSubAne03;
    }

    public String getxSubAne04() {
        return xSubAne04;
    }

    public void setxSubAne04(String xSubAne04) {
        this.xSubAne04 = xSubAne04;
    }

    public String getxSubAne05() {
        return xSubAne05;
    }

    public void setxSubAne05(String xSubAne05) {
        this.xSubAne05 = xSubAne05;
    }

    public String getxSubAne06() {
        return xSubAne06;
    }

    public void setxSubAne06(String xSubAne06) {
        this.xSubAne06 = xSubAne06;
    }

    public String getxSubAne07() {
        return xSubAne07;
    }

    public void setxSubAne07(String xSubAne07) {
        this.xSubAne07 = xSubAne07;
    }

    public String getxSubAne08() {
        return xSubAne08;
    }

    public void setxSubAne08(String xSubAne08) {
        this.xSubAne08 = xSubAne08;
    }

    public String getxSubAne09() {
        return xSubAne09;
    }

    public void setxSubAne09(String xSubAne09) {
        this.xSubAne09 = xSubAne09;
    }

    public String getxSubAne10() {
        return xSubAne10;
    }

    public void setxSubAne10(String xSubAne10) {
        this.xSubAne10 = xSubAne10;
    }

    public String getsNumLoc() {
        return sNumLoc;
    }

    public void setsNumLoc(String sNumLoc) {
        this.sNumLoc = sNumLoc;
    }

    public String getsNomLoc() {
        return sNomLoc;
    }

    public void setsNomLoc(String sNomLoc) {
        this.sNomLoc = sNomLoc;
    }

    public String getsDirLoc() {
        return sDirLoc;
    }

    public void setsDirLoc(String sDirLoc) {
        this.sDirLoc = sDirLoc;
    }

    public String getTelAne1() {
        return TelAne1;
    }

    public void setTelAne1(String telAne1) {
        TelAne1 = telAne1;
    }

    public String getTelAne2() {
        return TelAne2;
    }

    public void setTelAne2(String telAne2) {
        TelAne2 = telAne2;
    }

    public String getCelAne1() {
        return CelAne1;
    }

    public void setCelAne1(String celAne1) {
        CelAne1 = celAne1;
    }

    public String getCelAne2() {
        return CelAne2;
    }

    public void setCelAne2(String celAne2) {
        CelAne2 = celAne2;
    }

    public String getxSubAne11() {
        return xSubAne11;
    }

    public void setxSubAne11(String xSubAne11) {
        this.xSubAne11 = xSubAne11;
    }

    public String getxSubAne12() {
        return xSubAne12;
    }

    public void setxSubAne12(String xSubAne12) {
        this.xSubAne12 = xSubAne12;
    }

    public String getxSubAne13() {
        return xSubAne13;
    }

    public void setxSubAne13(String xSubAne13) {
        this.xSubAne13 = xSubAne13;
    }

    public String getxSubAne14() {
        return xSubAne14;
    }

    public void setxSubAne14(String xSubAne14) {
        this.xSubAne14 = xSubAne14;
    }

    public String getxSubAne15() {
        return xSubAne15;
    }

    public void setxSubAne15(String xSubAne15) {
        this.xSubAne15 = xSubAne15;
    }

    public String getxSubAne16() {
        return xSubAne16;
    }

    public void setxSubAne16(String xSubAne16) {
        this.xSubAne16 = xSubAne16;
    }

    public String getApellPat() {
        return ApellPat;
    }

    public void setApellPat(String apellPat) {
        ApellPat = apellPat;
    }

    public String getApellMat() {
        return ApellMat;
    }

    public void setApellMat(String apellMat) {
        ApellMat = apellMat;
    }

    public String getNomTra1() {
        return NomTra1;
    }

    public void setNomTra1(String nomTra1) {
        NomTra1 = nomTra1;
    }

    public String getNomTra2() {
        return NomTra2;
    }

    public void setNomTra2(String nomTra2) {
        NomTra2 = nomTra2;
    }

    public String getCodVen() {
        return CodVen;
    }

    public void setCodVen(String codVen) {
        CodVen = codVen;
    }

    public String getCodRes() {
        return CodRes;
    }

    public void setCodRes(String codRes) {
        CodRes = codRes;
    }

    public String getCenCos() {
        return cenCos;
    }

    /**
     * cenCos and cenCos2 are set independently; neither is checked against the other or included
     * in equality.
     */
    public void setCenCos(String cenCos) {
        this.cenCos = cenCos;
    }

    public String getCenCos2() {
        return cenCos2;
    }

    public void setCenCos2(String cenCos2) {
        this.cenCos2 = cenCos2;
    }

    public String getxCodSed() {
        return xCodSed;
    }

    public void setxCodSed(String xCodSed) {
        this.xCodSed = xCodSed;
    }

    public String getxCodSed_Dsc() {
        return xCodSed_Dsc;
    }

    public void setxCodSed_Dsc(String xCodSed_Dsc) {
        this.xCodSed_Dsc = xCodSed_Dsc;
    }
}
