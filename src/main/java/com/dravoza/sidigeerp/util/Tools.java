/*
 * Static helpers with no shared state. One converts an OLE colour integer to a hex string. A pair
 * turns text into dot-separated XOR numbers and back using a shared integer key. The redondear
 * methods round half-up with BigDecimal and then format the result with a US-locale DecimalFormat,
 * differing only in which pattern they apply.
 */
package com.dravoza.sidigeerp.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Tools {
    /**
     * Red is the low byte, green the next and blue the third. For example, 255 gives R=255, G=0,
     * B=0 and returns "#ff0000", with each channel written as two lowercase hex digits.
     */
    public static String OleColorToHexColor(int colorOLE)
    {
        int R, G, B;
        R = colorOLE % 256;
        G = colorOLE / 256 % 256;
        B = colorOLE / 65536 % 256;

        return String.format("#%02x%02x%02x", R, G, B);
    }

    public static String Encript(String cadena, int codigo) {
        String tmpCad;
        int codchar;
        // For a positive codigo the offset falls in [0, codigo) and is added to the key, so the
        // same text encodes differently on each call. The header written at the end lets
        // Desencript recover the offset.
        int numRND = (int) (Math.random() * codigo);
        codigo += numRND;
        tmpCad = "";
        for (int i = 0; i < cadena.length(); i++) {
            codchar = cadena.codePointAt(i) ^ codigo;
            tmpCad += codchar + ".";
        }
        // The header is the offset XORed with the caller's key. Example: key 10 and offset 3 give
        // working key 13, "A" (65) becomes 65^13=76, the header is 3^10=9, and the result is
        // "9.76.".
        return (numRND ^ (codigo - numRND)) + "." + tmpCad;
    }

    public static String Desencript(String cadena, int codigo) {
        String tmpCad, segmento;
        int inicio, fin, numRND, cod;
        int codchar;
        tmpCad = "";
        if (cadena.length() > 0) {
            inicio = 0;
            fin = cadena.indexOf(".", inicio);
            // XORing the first field with the caller's key restores the offset. Adding key and
            // offset rebuilds the working key that every character was encoded with.
            numRND = Integer.parseInt(cadena.substring(inicio, fin)) ^ codigo;
            cod = codigo + numRND;
            inicio = fin + 1;
            fin = cadena.indexOf(".", inicio);
            // Only segments that end in a dot are read, so the trailing dot Encript writes is what
            // lets the last character decode. Empty input skips decoding entirely.
            while (fin > 0) {
                segmento = cadena.substring(0, fin).substring(inicio);
                codchar = Integer.parseInt(segmento) ^ cod ;
                tmpCad += Character.toChars(codchar)[0];
                inicio = fin + 1;
                fin = cadena.indexOf(".", inicio);
            }
        }
        return tmpCad;
    }

    public static String redondearAll(Double num, int numDecimales) {
        String output = null;
        // Rounds half-up to numDecimales, but the fixed pattern always prints two decimals with
        // thousands grouping. For example, 1234.567 with 2 becomes "1,234.57".
        double newNum = BigDecimal.valueOf(num).setScale(numDecimales, BigDecimal.ROUND_HALF_UP).doubleValue();
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        DecimalFormat df = (DecimalFormat) nf;
        df.applyPattern("#,###.00");
        output = df.format(newNum);
        return output;
    }

    public static String redondearA(Double num, int numDecimales) {
        String output = null;
        double newNum = BigDecimal.valueOf(num).setScale(numDecimales, BigDecimal.ROUND_HALF_UP).doubleValue();
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        DecimalFormat df = (DecimalFormat) nf;
        if(num > 0) {
            df.applyPattern("#,###.00");
            output = df.format(newNum);
        }
        // Values below 1 switch to "0.00" so a leading zero is printed. For 0<num<1 both branches
        // run and this one wins, so 0.5 gives "0.50". Zero and negatives print without grouping.
        if(num <1) {
            df.applyPattern("0.00");
            output = df.format(newNum);
        }
        return output;
    }

    public static String redondearA1(Double num, int numDecimales) {
        String output = null;
        double newNum = BigDecimal.valueOf(num).setScale(numDecimales, BigDecimal.ROUND_HALF_UP).doubleValue();
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        DecimalFormat df = (DecimalFormat) nf;

        String decimales="";
        // Builds one zero per requested decimal, so numDecimales 3 turns 2.34567 into 2.346 and
        // prints "2.346".
        for(int x=0;x<numDecimales;x++){
            decimales=decimales+"0";
        }
        if(num > 0) {
            df.applyPattern("#,###."+decimales);
            output = df.format(newNum);
        }
        if(num <1) {
            df.applyPattern("0."+decimales);
            output = df.format(newNum);
        }
        return output;
    }

    public static String redondearB(Double num, int numDecimales) {
        String output = null;
        double newNum = BigDecimal.valueOf(num).setScale(numDecimales, BigDecimal.ROUND_HALF_UP).doubleValue();
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        DecimalFormat df = (DecimalFormat) nf;
        // Values of 1 and above print three decimals with grouping; values below 1 fall back to
        // two decimals with a leading zero.
        if(num > 0) {
            df.applyPattern("#,###.000");
            output = df.format(newNum);
        }
        if(num <1) {
            df.applyPattern("0.00");
            output = df.format(newNum);
        }
        return output;
    }

    public static String redondearC(Double num, int numDecimales) {
        String output = null;
        double newNum = BigDecimal.valueOf(num).setScale(numDecimales, BigDecimal.ROUND_HALF_UP).doubleValue();
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        DecimalFormat df = (DecimalFormat) nf;
        // Plain pattern with two decimals, no grouping and the leading zero kept. For example,
        // 1234.5 gives "1234.50".
        df.applyPattern("0.00");
        output = df.format(newNum);
        return output;
    }


}
