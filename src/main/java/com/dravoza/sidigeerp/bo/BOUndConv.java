/*
 * Converts a quantity and a unit price between two units using the factor FACMUL, with prices
 * rounded half-up to two decimals. Callers set the public fields before calling, then read CANTOT,
 * PREVTAINCUND and PREVTACON.
 */
package com.dravoza.sidigeerp.bo;

import com.dravoza.sidigeerp.utils.BOUtil;

public class BOUndConv {
    private String MOD_FIELD = "";
    public  Double FACDIV = Double.valueOf(0);
    public Double FACMUL = Double.valueOf(0);
    private  String INGSAL = "";
    public String XTIPUNI = "";

    /*DATOS DE PRESENTACION ORIGINAL*/
    private  String XTIPUNI1 ="";
    public String XTIPUNICON = "";
    private Double CANTOTCON = Double.valueOf(0);
    public Double CANTOT1 = CANTOTCON;
    public Double CANTOT = CANTOTCON;
    public Double PREVTA = CANTOTCON;
    public Double PREVTAINC = CANTOTCON;
    public Double PREVTACON = CANTOTCON;
    public Double  PREVTAINCUND = CANTOTCON;
    private Double TOTART = CANTOTCON;
    private Double TOTIMP1 = TOTART;
    public Double IMP001 = TOTIMP1;

    /**
     * Divides the quantity by FACMUL, so FACMUL must be set first; its default of 0 gives infinity
     * or NaN.
     */
    public void calcularCantot1(){
        this.CANTOT = CANTOT1/FACMUL;

        // Example: PREVTA 10, FACMUL 12 and IMP001 18 give 120 × 1.18 = 141.6 inclusive, and
        // PREVTACON gets the tax removed again, 120.
        PREVTAINCUND = BOUtil.roundHalfUp((1 * PREVTA * FACMUL) * (IMP001 /100 + 1),2);
        PREVTACON = BOUtil.roundHalfUp((PREVTAINCUND / (IMP001 /100 + 1)),2);
    }

    /**
     * Same price conversion as calcularCantot1, but the quantity is multiplied by FACMUL instead
     * of divided.
     */
    public void calcularCantot(){
        this.CANTOT = FACMUL * CANTOT1;

        PREVTAINCUND = BOUtil.roundHalfUp((1 * PREVTA * FACMUL) * (IMP001 /100 + 1),2);
                PREVTACON = BOUtil.roundHalfUp((PREVTAINCUND / (IMP001 /100 + 1)),2);
    }

}
