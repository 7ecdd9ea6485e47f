/*
 * Mutable holder for fourteen strings and two booleans behind getters and setters. Nothing is
 * computed or validated, and no equals or hashCode is defined, so instances compare by identity.
 */
package com.dravoza.sidigeerp.bean;

public class Mesa {
    private String CodEmp;
    private String IdMesa;
    private String Descripcion;
    /**
     * Estado and Dsc_Estado are set independently; the class does nothing to keep one consistent
     * with the other.
     */
    private String Estado;
    private String IdUbiMes;
    /**
     * Both booleans default to false. Their accessors are isActivo/setActivo and isSel/setSel,
     * giving the JavaBeans properties activo and sel.
     */
    private boolean Activo;
    /**
     * CantSillas is a string, so it may hold non-numeric text and must be parsed before any
     * arithmetic.
     */
    private String CantSillas;
    private String TipMes;
    private boolean isSel;
    private String CodAne;
    private String NomAne;
    private String CodTar;
    private String Dsc_Estado;

    /**
     * DesArt, CodArt and CodSubAlm work like the other fields; their accessors sit at the end of
     * the class.
     */
    private String DesArt;
    private String CodArt;
    private String CodSubAlm;

    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
    }

    public String getIdMesa() {
        return IdMesa;
    }

    public void setIdMesa(String idMesa) {
        IdMesa = idMesa;
    }

    public String getDescripcion() {
        return Descripcion;
    }

    public void setDescripcion(String descripcion) {
        Descripcion = descripcion;
    }

    public String getEstado() {
        return Estado;
    }

    public void setEstado(String estado) {
        Estado = estado;
    }

    public String getIdUbiMes() {
        return IdUbiMes;
    }

    public void setIdUbiMes(String idUbiMes) {
        IdUbiMes = idUbiMes;
    }

    public boolean isActivo() {
        return Activo;
    }

    public void setActivo(boolean activo) {
        Activo = activo;
    }

    public String getCantSillas() {
        return CantSillas;
    }

    public void setCantSillas(String cantSillas) {
        CantSillas = cantSillas;
    }

    public String getTipMes() {
        return TipMes;
    }

    public void setTipMes(String tipMes) {
        TipMes = tipMes;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getCodAne() {
        return CodAne;
    }

    public void setCodAne(String codAne) {
        CodAne = codAne;
    }

    public String getCodTar() {
        return CodTar;
    }

    public void setCodTar(String codTar) {
        CodTar = codTar;
    }

    public String getDsc_Estado() {
        return Dsc_Estado;
    }

    public void setDsc_Estado(String dsc_Estado) {
        Dsc_Estado = dsc_Estado;
    }

    public String getNomAne() {
        return NomAne;
    }

    public void setNomAne(String nomAne) {
        NomAne = nomAne;
    }

    public String getCodArt() {
        return CodArt;
    }

    public void setCodArt(String codArt) {
        CodArt = codArt;
    }

    public String getCodSubAlm() {
        return CodSubAlm;
    }

    public void setCodSubAlm(String codSubAlm) {
        CodSubAlm = codSubAlm;
    }

    public String getDesArt() {
        return DesArt;
    }

    public void setDesArt(String desArt) {
        DesArt = desArt;
    }
}
