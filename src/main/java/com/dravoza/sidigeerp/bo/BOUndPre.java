/*
 * Derives the prices and taxes of an article sold in a presentation that groups FACDIV base units.
 * iniciarObjeto copies the article's base or tariff list price, tax rate and factors, then calls
 * procesarItemPOS. procesarItemPOS computes the presentation price, the unit prices with and
 * without tax, the base-unit quantity and the line totals. The public fields hold the results for
 * callers. Calling procesarItemPOS again recomputes everything from the stored fields.
 */
package com.dravoza.sidigeerp.bo;

import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.Serializable;

/**
 * Permite realizar la lógica de conversión de un articulo con diferentes presentaciones de comercialización.
 */
public class BOUndPre implements Serializable {

    /*SIRVE PARA SABER QUE FIELD FUE MODIFICADO*/
    private String MOD_FIELD = "";

    /*DATOS DE PRESENTACION CALCULADA*/
    private  Double FACDIV = new Double("0");
    private  Double FACMUL = new Double("0");
    private  Double PREVTA_POS = new Double("0");
    private  String INGSAL = "";
    public String XTIPUNI = "";


    /*DATOS DE PRESENTACION ORIGINAL*/
    private  String XTIPUNI1 ="";
    public String XTIPUNICON = "";
    private Double CANTOTCON = new Double("0");
    public Double CANTOT1 = new Double("0");
    public Double CANTOT = new Double("0");
    public Double PREVTA = new Double("0");
    public Double PREVTAINC = new Double("0");
    public Double PREVTACON = new Double("0");
    public Double  PREVTAINCUND = new Double("0");
    private Double TOTART = new Double("0");
    private Double TOTIMP1 = new Double("0");
    private Double IMP001 = new Double("0");

    /*DATOS REFERENCIALES DEL MAESTRO*/
    private String CODSUBALM = "";
    private String CODART = "";
    private String CODARTREF = "";
    private String DESART = "";

    /*NO PERTENECE DATA*/
    private String V01 = "";
    private String TIPDESADQ = "";
    public Double PREVTA_CALCULADO = new Double("0"), IGV_CALCULADO = new Double("0"), TOTAL_INC_CALCULADO = new Double("0");

    /**
     * Realiza el inicio del objeto desde el maestro
     */
    public void iniciarObjeto(Articulos art_val,Double cant_pres ,Double factor_div,Double factor_mul,String xtipuni){
        if(xtipuni == ""){
            return;
        }
        // A zero presentation quantity is treated as one presentation.
        if(cant_pres == 0){
            cant_pres = new Double("1");
        }

        FACMUL = factor_mul;
        FACDIV = factor_div;
        PREVTA_POS = art_val.getPreVta();
        // A tariff, when present, overrides the article's own sale price.
        if (art_val.getTarifarioArticulo() != null){
            PREVTA_POS = art_val.getTarifarioArticulo().getPrecioLista();
        }
        XTIPUNI = art_val.getxTipUni();
        XTIPUNI1 = xtipuni;
        XTIPUNICON = xtipuni;
        CANTOTCON = cant_pres;
        CANTOT1 = cant_pres;

        IMP001 = art_val.getImp01();
        CODSUBALM = art_val.getCodSubAlm();
        CODART = art_val.getCodArt();
        CODARTREF = art_val.getCodArt();
        DESART = art_val.getDesArt();

        procesarItemPOS();
    }

    public void procesarItemPOS(){
        Double dCantidad = new Double("0");
        Double factor_con = Double.valueOf(1);
        Double PREVTAINCUND = Double.valueOf(1);

        // When MOD_FIELD is "PREVTAINCUND", the stored field value is kept instead of being
        // rederived from the list price.
        if (MOD_FIELD.equals("PREVTAINCUND")){
            PREVTAINCUND = this.PREVTAINCUND;
        }else {
            // factor_con is 1, so this is FACDIV × PREVTA_POS rounded to four decimals; for
            // example 12 units at 2.5 give 30.
            PREVTAINCUND = BOUtil.redondeaNumeroDecimal(FACDIV / factor_con * factor_con * PREVTA_POS,4);
        }

        Double PREVTACON = PREVTAINCUND;

        /*Prevta inc*/
        Double PREVTAINC = BOUtil.redondeaNumeroDecimal(PREVTA_POS * (IMP001/100 + 1) * factor_con,4);

        /*Prevta*/
        Double PREVTA = BOUtil.redondeaNumeroDecimal(PREVTAINCUND / FACDIV,4);

        /*TotImp01*/
        Double impTo = (IMP001/100) + 1;
        // Removing the tax again from the inclusive unit price gives the pre-tax unit base.
        Double baseImp = BOUtil.redondeaNumeroDecimal(PREVTAINC / impTo,4);

        FACMUL = FACMUL;
        FACDIV = FACDIV;
        PREVTA_POS = PREVTA_POS;
        INGSAL = INGSAL;
        XTIPUNI = XTIPUNI;
        XTIPUNICON = XTIPUNI1 = XTIPUNICON;
        dCantidad = CANTOT1;
        CANTOTCON = dCantidad;
        CANTOT1 = dCantidad;
        // CANTOT is the quantity in base units: 3 presentations × FACDIV 12 = 36.
        CANTOT = dCantidad * FACDIV;
        this.PREVTA = PREVTA;
        this.PREVTAINC = PREVTAINC;
        this.PREVTACON = PREVTACON;
        // The field stores the tax-inclusive presentation price, while TOTART below takes the
        // local pre-tax value.
        this.PREVTAINCUND = PREVTAINCUND * (IMP001/100 + 1);
        TOTART = PREVTAINCUND;
        TOTIMP1 = BOUtil.redondeaNumeroDecimal((PREVTACON - baseImp),4);
        IMP001 = IMP001;
        CODSUBALM = CODSUBALM;
        CODARTREF = CODART = CODART;
        DESART = DESART;

        V01 = BOUtil.null2blank(V01);
        TIPDESADQ = BOUtil.null2blank(TIPDESADQ);

        /*Calcular precio calculados*/
        PREVTA_CALCULADO = BOUtil.redondeaNumeroDecimal(PREVTACON * CANTOT1,4);
        // Line subtotal, tax and total with tax: PREVTACON 30 × 3 = 90, tax at 18 is 16.2, and the
        // total is 106.2.
        IGV_CALCULADO = BOUtil.redondeaNumeroDecimal(PREVTA_CALCULADO * (IMP001/100),4);
        TOTAL_INC_CALCULADO = BOUtil.redondeaNumeroDecimal(PREVTA_CALCULADO * (IMP001/100 + 1),4);
    }

}
