/*
 * Holds one print setting row as a plain bean: company and process keys, a description, a command
 * with one parameter, a level number, a dialog flag, two further string settings, and three
 * numbered pairs that each join a boolean flag with an extra process string. There is no logic;
 * setters store what they get and getters return it. Since no constructor is declared, the
 * implicit one leaves strings null, the int at 0 and the booleans false.
 */
package com.dravoza.sidigeerp.bean;

public class MovImp {
    private String   CodEmp;
    private String   ProImp;
    private String   DesImp;
    private String   Comand;
    private String   Param1;
    /**
     * Nivel is a primitive int, so an unset level reads as 0 and cannot be told apart from a level
     * explicitly set to 0.
     */
    private int      Nivel;
    /**
     * Dialogo defaults to false; isDialogo follows the boolean is-prefix convention instead of
     * get.
     */
    private boolean  Dialogo;
    private String   BlqCmb;
    private String   ImpDef;

    //Fila Responsable de Impresión
    private boolean FlkResImp01;
    /**
     * Each numbered flag goes with the string of the same number; nothing enforces that a string
     * is present when its flag is true.
     */
    private String  ProImpAdc01;
    private boolean FlkResImp02;
    private String  ProImpAdc02;
    private boolean FlkResImp03;
    private String  ProImpAdc03;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getProImp() {
        return ProImp;
    }

    public void setProImp(String proImp) {
        ProImp = proImp;
    }

    public String getDesImp() {
        return DesImp;
    }

    public void setDesImp(String desImp) {
        DesImp = desImp;
    }

    public String getComand() {
        return Comand;
    }

    public void setComand(String comand) {
        Comand = comand;
    }

    public String getParam1() {
        return Param1;
    }

    public void setParam1(String param1) {
        Param1 = param1;
    }

    /**
     * Returns 0 for a new instance, as no default level is assigned.
     */
    public int getNivel() {
        return Nivel;
    }

    public void setNivel(int nivel) {
        Nivel = nivel;
    }

    public boolean isDialogo() {
        return Dialogo;
    }

    public void setDialogo(boolean dialogo) {
        Dialogo = dialogo;
    }

    public String getBlqCmb() {
        return BlqCmb;
    }

    public void setBlqCmb(String blqCmb) {
        BlqCmb = blqCmb;
    }

    public String getImpDef() {
        return ImpDef;
    }

    public void setImpDef(String impDef) {
        ImpDef = impDef;
    }

    public boolean isFlkResImp01() {
        return FlkResImp01;
    }

    public void setFlkResImp01(boolean flkResImp01) {
        FlkResImp01 = flkResImp01;
    }

    public String getProImpAdc01() {
        return ProImpAdc01;
    }

    public void setProImpAdc01(String proImpAdc01) {
        ProImpAdc01 = proImpAdc01;
    }

    public boolean isFlkResImp02() {
        return FlkResImp02;
    }

    public void setFlkResImp02(boolean flkResImp02) {
        FlkResImp02 = flkResImp02;
    }

    public String getProImpAdc02() {
        return ProImpAdc02;
    }

    public void setProImpAdc02(String proImpAdc02) {
        ProImpAdc02 = proImpAdc02;
    }

    public boolean isFlkResImp03() {
        return FlkResImp03;
    }

    public void setFlkResImp03(boolean flkResImp03) {
        FlkResImp03 = flkResImp03;
    }

    public String getProImpAdc03() {
        return ProImpAdc03;
    }

    public void setProImpAdc03(String proImpAdc03) {
        ProImpAdc03 = proImpAdc03;
    }
}
