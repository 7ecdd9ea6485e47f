/*
 * Holds twenty String values (FecIniPro, FecFinPro, and the numbered slots Ind1 to Ind9 and Num1
 * to Num9) and lets callers reach them by name or by number instead of one accessor per field.
 * BuscarxCampo and setFecDate map a case-insensitive field name to a field, while BuscarIndX,
 * SetIndX, BuscarNumX and SetNumX map an index from 1 to 9. Each mapping is a fixed switch, so a
 * new field is reachable only once a case is added. It implements Serializable, so instances can
 * be written with Java serialization.
 */
package com.dravoza.sidigeerp.bean;

import java.io.Serializable;

public class BeanCmpEveCfg implements Serializable{

    /**
     * Null until set, like every field below; there are no getters for single fields, only the
     * lookups below.
     */
    private String FecIniPro;
    private String FecFinPro;
    private String Ind1;
    private String Ind2;
    private String Ind3;
    private String Ind4;
    private String Ind5;
    private String Ind6;
    private String Ind7;
    private String Ind8;
    private String Ind9;
    private String Num1;
    private String Num2;
    private String Num3;
    private String Num4;
    private String Num5;
    private String Num6;
    private String Num7;
    private String Num8;
    private String Num9;

    /**
     * Upper-cases campo before matching, so "num4", "Num4" and "NUM4" all return Num4. An unknown
     * name falls to default and returns "", but a known name whose field was never set returns
     * null, so the two cases differ. A null campo throws NullPointerException at toUpperCase.
     */
    public String BuscarxCampo(String campo) {
        String value = "";
        switch (campo.toUpperCase()) {
            case "FECINIPRO":
                value = FecIniPro;
                break;
            case "FECFINPRO":
                value = FecFinPro;
                break;
            case "IND1":
                value = Ind1;
                break;
            case "IND2":
                value = Ind2;
                break;
            case "IND3":
                value = Ind3;
                break;
            case "IND4":
                value = Ind4;
                break;
            case "IND5":
                value = Ind5;
                break;
            case "IND6":
                value = Ind6;
                break;
            case "IND7":
                value = Ind7;
                break;
            case "IND8":
                value = Ind8;
                break;
            case "IND9":
                value = Ind9;
                break;
            case "NUM1":
                value = Num1;
                break;
            case "NUM2":
                value = Num2;
                break;
            case "NUM3":
                value = Num3;
                break;
            case "NUM4":
                value = Num4;
                break;
            case "NUM5":
                value = Num5;
                break;
            case "NUM6":
                value = Num6;
                break;
            case "NUM7":
                value = Num7;
                break;
            case "NUM8":
                value = Num8;
                break;
            case "NUM9":
                value = Num9;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Returns "" for an index outside 1 to 9, such as 0 or 10, since no case matches and sIndX
     * keeps its initial value; inside the range it returns the field, which may be null.
     */
    public String BuscarIndX(int index) {
        String sIndX = "";
        switch (index) {
            case 1:
                sIndX = Ind1;
                break;
            case 2:
                sIndX = Ind2;
                break;
            case 3:
                sIndX = Ind3;
                break;
            case 4:
                sIndX = Ind4;
                break;
            case 5:
                sIndX = Ind5;
                break;
            case 6:
                sIndX = Ind6;
                break;
            case 7:
                sIndX = Ind7;
                break;
            case 8:
                sIndX = Ind8;
                break;
            case 9:
                sIndX = Ind9;
                break;
        }
        return sIndX;
    }

    /**
     * Indexes outside 1 to 9 match no case and are ignored without error, so SetIndX(10, v)
     * changes nothing.
     */
    public void SetIndX(int index, String valor) {
        switch (index) {
            case 1:
                Ind1 = valor;
                break;
            case 2:
                Ind2 = valor;
                break;
            case 3:
                Ind3 = valor;
                break;
            case 4:
                Ind4 = valor;
                break;
            case 5:
                Ind5 = valor;
                break;
            case 6:
                Ind6 = valor;
                break;
            case 7:
                Ind7 = valor;
                break;
            case 8:
                Ind8 = valor;
                break;
            case 9:
                Ind9 = valor;
                break;
        }
    }

    /**
     * Same mapping as BuscarIndX over Num1 to Num9: out-of-range indexes give "", and unset fields
     * give null.
     */
    public String BuscarNumX(int index) {
        String sNumX = "";
        switch (index) {
            case 1:
                sNumX = Num1;
                break;
            case 2:
                sNumX = Num2;
                break;
            case 3:
                sNumX = Num3;
                break;
            case 4:
                sNumX = Num4;
                break;
            case 5:
                sNumX = Num5;
                break;
            case 6:
                sNumX = Num6;
                break;
            case 7:
                sNumX = Num7;
                break;
            case 8:
                sNumX = Num8;
                break;
            case 9:
                sNumX = Num9;
                break;
        }
        return sNumX;
    }

    /**
     * Writes Num1 to Num9 by index; any other index is silently ignored.
     */
    public void SetNumX(int index, String valor) {
        switch (index) {
            case 1:
                Num1 = valor;
                break;
            case 2:
                Num2 = valor;
                break;
            case 3:
                Num3 = valor;
                break;
            case 4:
                Num4 = valor;
                break;
            case 5:
                Num5 = valor;
                break;
            case 6:
                Num6 = valor;
                break;
            case 7:
                Num7 = valor;
                break;
            case 8:
                Num8 = valor;
                break;
            case 9:
                Num9 = valor;
                break;
        }
    }

    /**
     * Matches only FecIniPro and FecFinPro, upper-casing campo first as BuscarxCampo does. Any
     * other name, such as "Ind1", reaches default and changes nothing, and a null campo throws
     * NullPointerException.
     */
    public void setFecDate(String campo, String valor) {
        switch (campo.toUpperCase()) {
            case "FECINIPRO":
                FecIniPro = valor;
                break;
            case "FECFINPRO":
                FecFinPro = valor;
                break;
            default:

                break;
        }
    }

    /**
     * Direct setter with the same effect as setFecDate("FecIniPro", valor).
     */
    public void setFecIniPro(String valor) {
        FecIniPro = valor;
    }

    public void setFecFinPro(String valor) {
        FecFinPro = valor;
    }


}
