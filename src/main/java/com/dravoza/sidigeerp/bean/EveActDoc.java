/*
 * Holds one record of named values with one getter and setter pair for each field. Nothing is
 * computed, validated or shared between instances. A read returns the last value set, or the Java
 * default if no setter has run.
 */
package com.dravoza.sidigeerp.bean;

public class EveActDoc {
    /**
     * No field has an initializer. On a new instance the String fields are null, the int fields
     * are 0 and the boolean fields are false until a setter assigns them.
     */
    private String CodEmp;
    private String CodDoc;
    private String TipEve;
    private String Campo;
    private String Valor;
    /**
     * Orden and Tipo are primitives, so they can never be null; an unset value reads as 0.
     */
    private int Orden;
    private int Tipo;
    private String Etique;
    /**
     * Tamano is stored as text with no conversion, so any numeric use must parse it first.
     */
    private String Tamano;
    private boolean Editar;
    private boolean Reque;
    private boolean Nulo;
    private String Param1;

    /**
     * Visual, Editar, Reque, Nulo, Ocultar and FlkActCab all start false. A caller that never sets
     * them gets false rather than an error.
     */
    private boolean Visual ;

    private boolean Ocultar;
    private boolean FlkActCab;

    /**
     * Boolean accessors use the is prefix, following the JavaBeans convention for boolean
     * properties.
     */
    public boolean isFlkActCab() {
        return FlkActCab;
    }

    public void setFlkActCab(boolean flkActCab) {
        FlkActCab = flkActCab;
    }


    public boolean isVisual() {
        return Visual;
    }

    public void setVisual(boolean visual) {
        Visual = visual;
    }

    public boolean isEditar() {
        return Editar;
    }

    public void setEditar(boolean editar) {
        Editar = editar;
    }

    public boolean isOcultar() {
        return Ocultar;
    }

    public void setOcultar(boolean ocultar) {
        Ocultar = ocultar;
    }


    public String getCodEmp() {
        return CodEmp;
    }

    public void setCodEmp(String codEmp) {
        CodEmp = codEmp;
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

    public String getCampo() {
        return Campo;
    }

    public void setCampo(String campo) {
        Campo = campo;
    }

    public String getValor() {
        return Valor;
    }

    /**
     * The reference is stored as given, so null and empty strings are accepted unchanged.
     */
    public void setValor(String valor) {
        Valor = valor;
    }

    public int getTipo() {
        return Tipo;
    }

    public void setTipo(int tipo) {
        Tipo = tipo;
    }

    public int getOrden() {
        return Orden;
    }

    public void setOrden(int orden) {
        Orden = orden;
    }

    public String getEtique() {
        return Etique;
    }

    public void setEtique(String etique) {
        Etique = etique;
    }

    public String getTamano() {
        return Tamano;
    }

    public void setTamano(String tamano) {
        Tamano = tamano;
    }

    public boolean isNulo() {
        return Nulo;
    }

    public void setNulo(boolean nulo) {
        Nulo = nulo;
    }


    public String getParam1() {
        return Param1;
    }

    public void setParam1(String param1) {
        Param1 = param1;
    }

    public boolean isReque() {
        return Reque;
    }

    public void setReque(boolean reque) {
        Reque = reque;
    }


}
