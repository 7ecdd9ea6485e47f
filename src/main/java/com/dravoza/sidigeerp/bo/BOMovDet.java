/*
 * Computes the amounts of one detail line from text inputs: quantity, price, discount percent and
 * tax percent. Each method first replaces blank quantity, discount and tax text with "0", then
 * parses the values. computeItem works forward from a pre-tax unit price. The CalcInv methods work
 * backward from a tax-inclusive price to the pre-tax price and the tax amounts. No state is kept
 * between calls: each call builds a new MovDet, or in getPreVta_CalInv returns only the derived
 * net price.
 */
package com.dravoza.sidigeerp.bo;

import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Permite realizar los cálculos directos de Precios, Subtotal, Impuestos , etc
 * de un ARTICULO registrado al DETALLE
 */
public class BOMovDet {

    /**
     * Forward calculation in a fixed order: gross = price × quantity, then the discount is taken
     * from gross, then tax is charged on what remains. Example: price 10, quantity 2, discount 5,
     * tax 18 gives gross 20, discount 1, net 19, tax 3.42, total 22.42.
     */
    public MovDet computeItem(String sCantidad, String sPreVta,
                              String sDscto01, String sImp) {
        Double cero = new Double(0);
        // Blank quantity, discount or tax text becomes "0" so that new Double does not throw when
        // it parses an empty string.
        if (BOUtil.null2blank(sCantidad).length() == 0)
            sCantidad = "0";

        if (BOUtil.null2blank(sDscto01).length() == 0)
            sDscto01 = "0";

        if (BOUtil.null2blank(sImp).length() == 0)
            sImp = "0";

        Double imp = new Double(sImp);

        DecimalFormat dfPventa = new DecimalFormat("#.###");
        DecimalFormat dfDscto = new DecimalFormat("#.####");
        DecimalFormat dfImpto = new DecimalFormat("#.####");
        DecimalFormat dfTotal = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));

        dfPventa.setRoundingMode(RoundingMode.CEILING);
        dfDscto.setRoundingMode(RoundingMode.CEILING);
        dfImpto.setRoundingMode(RoundingMode.CEILING);
        dfTotal.setRoundingMode(RoundingMode.CEILING);

        MovDet det = new MovDet();
        Double precioUnitario = new Double("0");

        // An empty price leaves the unit price at zero, so every derived amount is zero.
        if (sPreVta.length() > 0)
            precioUnitario = new Double(sPreVta);

        Double cantidad = new Double(sCantidad);
        Double dscto01 = new Double(sDscto01);

        Double prevtaCantot = new Double((precioUnitario * cantidad));
        // The discount is a percentage, so 5 becomes 0.05 of the gross amount.
        Double mntDsc01 = new Double(prevtaCantot * (dscto01 / 100));
        Double totalDescuento = mntDsc01;
        // The discounted amount is the tax base, so tax never applies to the discounted part.
        Double antImp = new Double(prevtaCantot - totalDescuento);

        Double imp01 = new Double(antImp * (imp / 100));

        Double totImp = imp01;
        // The total is rounded upward to four decimals by formatting and parsing again, so
        // 21.24001 becomes 21.2401. The formatter uses Locale.US symbols, so the text always has a
        // decimal point whatever the device's locale.
        Double totARt = Double.parseDouble(dfTotal.format(antImp + totImp));

        // Only the total is rounded; the unit price, tax and discount amounts are stored
        // unrounded.
        det.setPreVta(precioUnitario);
        det.setDsc001(dscto01);
        det.setCanTot(cantidad);
        det.setImp001(imp);
        det.setTotImp1(totImp);
        det.setTotArt(totARt);
        // dMontoIncDsc001 holds the net amount after the discount, and dMontoDsc001 holds the
        // discount itself.
        det.setdMontoIncDsc001(antImp);
        det.setdMontoDsc001(totalDescuento);

        return det;
    }

    /**
     * Backs the pre-tax price out of a tax-inclusive price for one unit. Quantity and discount are
     * defaulted but not used, so the result is fixed at quantity 1 and discount 0. Example:
     * inclusive 118 with tax 18 gives 118 / 1.18 = 100 net and 18 tax.
     */
    public MovDet computeItemCalcInv(String sCantidad, String sPreVtaInc,
                                     String sDscto01, String sImp01) {
        if (BOUtil.null2blank(sCantidad).length() == 0)
            sCantidad = "0";

        if (BOUtil.null2blank(sDscto01).length() == 0)
            sDscto01 = "0";

        if (BOUtil.null2blank(sImp01).length() == 0)
            sImp01 = "0";

        double imp01 = Double.parseDouble(sImp01);

        DecimalFormat dfPventa = new DecimalFormat("#.###");
        DecimalFormat dfDscto = new DecimalFormat("#.####");
        DecimalFormat dfImpto = new DecimalFormat("#.####");
        DecimalFormat dfTotal = new DecimalFormat("#.####");

        dfPventa.setRoundingMode(RoundingMode.CEILING);
        dfDscto.setRoundingMode(RoundingMode.CEILING);
        dfImpto.setRoundingMode(RoundingMode.CEILING);
        dfTotal.setRoundingMode(RoundingMode.CEILING);

        MovDet det = new MovDet();

        // sPreVtaInc is not defaulted like the other inputs, so it must hold a number.
        double preVtaInc = Double.parseDouble(sPreVtaInc);
        double preVta = preVtaInc / ((imp01 / 100) + 1);
        double totImp01 = ((preVta * imp01) / 100);

        det.setPreVta(preVta);
        det.setDsc001(0.);
        det.setCanTot(1.);
        det.setImp001(imp01);
        det.setTotImp1(totImp01);
        // The total stays exactly the inclusive price that was given, not net plus tax recomputed.
        det.setTotArt(preVtaInc);
        det.setdMontoIncDsc001(0.);
        det.setdMontoDsc001(0.);

        return det;
    }

    /**
     * Same backward calculation with three tax rates whose percentages are summed into one
     * divisor. The inclusive price is first multiplied by the quantity, so preVta is the net for
     * the whole line, not per unit.
     */
    public MovDet computeItemCalcInv_02(String sCantidad, String sPreVtaInc,
                                        String sDscto01, String sImp01, String sImp02, String sImp03) {
        if (BOUtil.null2blank(sCantidad).length() == 0)
            sCantidad = "0";

        if (BOUtil.null2blank(sDscto01).length() == 0)
            sDscto01 = "0";

        if (BOUtil.null2blank(sImp01).length() == 0)
            sImp01 = "0";

        if (BOUtil.null2blank(sImp02).length() == 0)
            sImp02 = "0";

        if (BOUtil.null2blank(sImp03).length() == 0)
            sImp03 = "0";

        Double dCantidad = new Double(sCantidad);

        double imp_01 = Double.parseDouble(sImp01);
        double imp_02 = Double.parseDouble(sImp02);
        double imp_03 = Double.parseDouble(sImp03);

        DecimalFormat dfPventa = new DecimalFormat("#.###");
        DecimalFormat dfDscto = new DecimalFormat("#.####");
        DecimalFormat dfImpto = new DecimalFormat("#.####");
        DecimalFormat dfTotal = new DecimalFormat("#.####");

        dfPventa.setRoundingMode(RoundingMode.CEILING);
        dfDscto.setRoundingMode(RoundingMode.CEILING);
        dfImpto.setRoundingMode(RoundingMode.CEILING);
        dfTotal.setRoundingMode(RoundingMode.CEILING);

        MovDet det = new MovDet();

        double preVtaInc = Double.parseDouble(sPreVtaInc) * dCantidad;
        // Example: inclusive 59, quantity 2, taxes 18, 0 and 0 give 118 / 1.18 = 100 net.
        double preVta = preVtaInc
                / (((imp_01 + imp_02 + imp_03) / 100) + 1);

        // Each tax is charged on the same net base, not compounded, so the three amounts add back
        // to the inclusive total.
        double totImp01 = ((preVta * imp_01) / 100);
        double totImp02 = ((preVta * imp_02) / 100);
        double totImp03 = ((preVta * imp_03) / 100);

        det.setPreVta(preVta);
        det.setDsc001(0.);
        det.setCanTot(dCantidad);
        det.setImp001(imp_01);
        det.setImp002(imp_02);
        det.setImp003(imp_03);
        det.setTotImp1(totImp01);
        det.setTotImp2(totImp02);
        det.setTotImp3(totImp03);
        det.setTotArt(preVtaInc);
        det.setdMontoIncDsc001(0.);
        det.setdMontoDsc001(0.);

        return det;
    }

    /**
     * Repeats the net-price derivation of computeItemCalcInv_02 and returns only that value; the
     * two formulas must change together to stay consistent.
     */
    public double getPreVta_CalInv(String sCantidad, String sPreVtaInc,
                                   String sDscto01, String sImp01, String sImp02, String sImp03) {

        if (BOUtil.null2blank(sCantidad).length() == 0)
            sCantidad = "0";

        if (BOUtil.null2blank(sDscto01).length() == 0)
            sDscto01 = "0";

        if (BOUtil.null2blank(sImp01).length() == 0)
            sImp01 = "0";

        if (BOUtil.null2blank(sImp02).length() == 0)
            sImp02 = "0";

        if (BOUtil.null2blank(sImp03).length() == 0)
            sImp03 = "0";

        Double dCantidad = new Double(sCantidad);

        double imp_01 = Double.parseDouble(sImp01);
        double imp_02 = Double.parseDouble(sImp02);
        double imp_03 = Double.parseDouble(sImp03);

        double preVtaInc = Double.parseDouble(sPreVtaInc) * dCantidad;
        double preVta = preVtaInc
                / (((imp_01 + imp_02 + imp_03) / 100) + 1);

        return preVta;

    }

}
