/*
 * Mutable holder for one detail row made of many string and int fields behind plain getters and
 * setters. Only two members compute anything: getOrden turns the part of CodIte after its first
 * five characters into an int, and toString returns DesIte, so any string rendering of the object
 * shows that text. The editado flag starts false and changes only through setEditado. Fields
 * declared further down the class behave the same as those at the top, since declaration position
 * does not affect access in Java.
 */
package com.dravoza.sidigeerp.bean;

public class Maetabdet {
    /**
     * The only field with an initializer; false is also Java's default for a boolean field.
     */
    private boolean editado = false;
    private String CodTab;
    private String CodFil;
    private String CodIte;
    private String DesIte;
    private String DesAux;
    private String FilOpc01;
    private String DesAux1;
    private String DesAux2;
    private int NumEntDe;
    private int NumEntHa;
    private String Param1;
    private String Param2;
    private String Param3;
    private String Cta01;
    private String Cta02;
    private String Activo;

    public String getActivo() {
        return Activo;
    }

    public void setActivo(String activo) {
        Activo = activo;
    }

    public String getFilOpc01() {
        return FilOpc01;
    }

    public void setFilOpc01(String filOpc01) {
        FilOpc01 = filOpc01;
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

    public Maetabdet() {
    }

    /**
     * Fills fourteen fields from its arguments. FilOpc01, Activo and every field declared after
     * getNumEntHa keep null or 0, and editado stays false.
     */
    public Maetabdet(String CodTab, String CodFil, String CodIte, String DesIte, String DesAux,
                     String DesAux1, String DesAux2, int NumEntDe, int NumEntHa,
                     String Param1, String Param2, String Param3, String Cta01, String Cta02) {
        this.CodTab = CodTab;
        this.CodFil = CodFil;
        this.CodIte = CodIte;
        this.DesIte = DesIte;
        this.DesAux = DesAux;
        this.DesAux1 = DesAux1;
        this.DesAux2 = DesAux2;
        this.NumEntDe = NumEntDe;
        this.NumEntHa = NumEntHa;
        this.Param1 = Param1;
        this.Param2 = Param2;
        this.Param3 = Param3;
        this.Cta01 = Cta01;
        this.Cta02 = Cta02;
    }

    /**
     * Drops the first five characters of CodIte, parses the rest as a double and truncates toward
     * zero: CodIte "ABCDE012" gives "012", then 12.0, then 12, while "ABCDE3.9" gives 3.
     */
    public int getOrden() {
        // Throws NullPointerException when CodIte is null and StringIndexOutOfBoundsException when
        // it has fewer than five characters. Exactly five characters leave an empty string, which
        // the parse rejects with NumberFormatException.
        String x = getCodIte().substring(5);
        // The parse tolerates surrounding whitespace in the suffix. Values beyond the int range
        // saturate at Integer.MIN_VALUE or Integer.MAX_VALUE instead of wrapping, and "NaN"
        // becomes 0.
        return (new Double(x)).intValue();
    }

    public String getCodTab() {
        return CodTab;
    }

    public void setCodTab(String codTab) {
        CodTab = codTab;
    }

    public String getCodFil() {
        return CodFil;
    }

    public void setCodFil(String codFil) {
        CodFil = codFil;
    }

    public String getCodIte() {
        return CodIte;
    }

    public void setCodIte(String codIte) {
        CodIte = codIte;
    }

    public String getDesIte() {
        return DesIte;
    }

    public void setDesIte(String desIte) {
        DesIte = desIte;
    }

    public String getDesAux() {
        return DesAux;
    }

    /**
     * Returns DesIte unchanged, so a row with no description renders as the text null when
     * concatenated.
     */
    @Override
    public String toString() {
        return DesIte;
    }

    public void setDesAux(String desAux) {
        DesAux = desAux;
    }

    public String getDesAux1() {
        return DesAux1;
    }

    public void setDesAux1(String desAux1) {
        DesAux1 = desAux1;
    }

    public String getDesAux2() {
        return DesAux2;
    }

    public void setDesAux2(String desAux2) {
        DesAux2 = desAux2;
    }

    public int getNumEntDe() {
        return NumEntDe;
    }

    public void setNumEntDe(int numEntDe) {
        NumEntDe = numEntDe;
    }

    public String getParam1() {
        return Param1;
    }

    public void setParam1(String param1) {
        Param1 = param1;
    }

    public String getCta01() {
        return Cta01;
    }

    public void setCta01(String cta01) {
        Cta01 = cta01;
    }

    public String getCta02() {
        return Cta02;
    }

    public void setCta02(String cta02) {
        Cta02 = cta02;
    }

    public int getNumEntHa() {
        return NumEntHa;
    }

    public void setNumEntHa(int numEntHa) {
        NumEntHa = numEntHa;
    }

    /**
     * These settings change only through their accessors; both constructors leave the strings null
     * and NumDecDe and NumDecHa at 0.
     */
    private String TipEve;
    private int NumDecDe;
    private int NumDecHa;
    private String ModCmp;
    private String BackColor;
    private String ForeColor;
    private String Filtro;

    public String getTipEve() {
        return TipEve;
    }

    public void setTipEve(String tipEve) {
        TipEve = tipEve;
    }

    public int getNumDecDe() {
        return NumDecDe;
    }

    public void setNumDecDe(int numDecDe) {
        NumDecDe = numDecDe;
    }

    public int getNumDecHa() {
        return NumDecHa;
    }

    public void setNumDecHa(int numDecHa) {
        NumDecHa = numDecHa;
    }

    public String getModCmp() {
        return ModCmp;
    }

    public void setModCmp(String modCmp) {
        ModCmp = modCmp;
    }

    public String getBackColor() {
        return BackColor;
    }

    public void setBackColor(String backColor) {
        BackColor = backColor;
    }

    public String getForeColor() {
        return ForeColor;
    }

    public void setForeColor(String foreColor) {
        ForeColor = foreColor;
    }

    public String getFiltro() {
        return Filtro;
    }

    public void setFiltro(String filtro) {
        this.Filtro = filtro;
    }

    private String ImpCmp;

    public String getImpCmp() {
        return ImpCmp;
    }

    public void setImpCmp(String impCmp) {
        ImpCmp = impCmp;
    }

    public boolean isEditado() {
        return editado;
    }

    public void setEditado(boolean editado) {
        this.editado = editado;
    }

    private String ImpDet;
    /**
     * sort, sortAsc and the other fields here are free strings, so this class enforces no
     * particular set of values.
     */
    private String sort;
    private String sortAsc;
    private String envExc;
    private String agrReg;
    private String titCol;
    private String escCfg;
    private String envExcFil;

    public String getImpDet() {
        return ImpDet;
    }

    public void setImpDet(String impDet) {
        ImpDet = impDet;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getSortAsc() {
        return sortAsc;
    }

    public void setSortAsc(String sortAsc) {
        this.sortAsc = sortAsc;
    }

    public String getEnvExc() {
        return envExc;
    }

    public void setEnvExc(String envExc) {
        this.envExc = envExc;
    }

    public String getAgrReg() {
        return agrReg;
    }

    public void setAgrReg(String agrReg) {
        this.agrReg = agrReg;
    }

    public String getTitCol() {
        return titCol;
    }

    public void setTitCol(String titCol) {
        this.titCol = titCol;
    }

    public String getEscCfg() {
        return escCfg;
    }

    public void setEscCfg(String escCfg) {
        this.escCfg = escCfg;
    }

    public String getEnvExcFil() {
        return envExcFil;
    }

    public void setEnvExcFil(String envExcFil) {
        this.envExcFil = envExcFil;
    }
}
