/*
 * Builds the text of printed receipts as lists of strings, one list element per line or per block,
 * for a layout 46 characters wide. The three document methods (impresionPEDIDO2, impresionOP,
 * impresionOS) each follow the same path. They load the document configuration, the movement
 * header, the payment-condition entry, the customer and the detail lines with their articles. They
 * then append a header, a customer block, an item table, totals split by each line's V01 group, a
 * payment-mode line and, for credit, a signature block. The two payment methods build a collection
 * receipt from a Pagos object and the session's responsible code, and impresionPrueba returns
 * fixed sample lines. All methods are static and read the database name from the Sesion singleton,
 * so that session must be ready before any call.
 */
package com.dravoza.sidigeerp.util;

import android.content.Context;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanEmpresas;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.EmpresasDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no fields; each call builds and returns a new list that the caller
 * prints in order.
 */
public class Formatos {

    /**
     * Returns the lines for document xCodDoc/xNumDoc, with the company header from EmpresasDAO and
     * the title taken from the document configuration. xNumDoc must have at least one character:
     * its first character selects the F branch and is dropped from the printed number. The
     * configuration, the header and the customer name are used without null checks, so a missing
     * row throws.
     */
    public static List<String> impresionPEDIDO2(Context ctx, SiMaeUsu sesion, String xCodDoc, String xNumDoc) {
        int iLen, iPos;
        int iCan, grupo;
        // Running sums of line totals per V01 group; dTotGrav1 later holds the taxable base after
        // the header tax is removed.
        double dTotGrav, dTotInaf, dTotExon, dTotGrav1;
        dTotGrav = 0.0;
        dTotInaf = 0.0;
        dTotExon = 0.0;
        String cad,cad1, sMonTot,tipDocOp,codDocGen;

        List<String> imp = new ArrayList<>();
        List<MovDet> dets;

        // The database name from the session is passed to every DAO built below, so all reads come
        // from the same database.
        String DB = Sesion.getInstance(ctx).getDB();

        // Prepara DAO
        MaetabdetDAO maeTab = new MaetabdetDAO(ctx, DB);
        // Prepara fechas
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        // dateFormatO parses the stored timestamp and dateFormatD2 reprints it day-first; both use
        // hh, the 12-hour field.
        DateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        CfgDoc00 configDoc =null, configDocB =null;
        //Obtiene configuracion del documento automatico OP
        codDocGen = null;
        // For an OP-type configuration, the F prefix of the number picks which master-table key
        // supplies the generated document code. getxTipDoc must be non-null here because
        // toUpperCase is called on it directly.
        configDoc = DocDAO.getInstance(ctx).getCfg(xCodDoc, "E1");
        if(configDoc.getxTipDoc().toUpperCase().equals("OP")) {
            if(xNumDoc.startsWith("F")) {
                codDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocFc");
            }else{//boleta y otros documentos
                codDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocBv");
            }
        }
        // The second configuration is read only when a code was found and is not empty; otherwise
        // configDocB stays null.
        if (codDocGen!=null && codDocGen.isEmpty() == false)
            configDocB = DocDAO.getInstance(ctx).getCfg(codDocGen, "E1");

        MovCabDAO mcDao = new MovCabDAO(ctx, DB);
        MovCab mc = new MovCab();
        // The header must exist, since its payment-condition code and customer code are used on
        // the next lookups.
        mc = mcDao.getCab( xCodDoc,xNumDoc);
        MaetabdetDAO mtdDao = new MaetabdetDAO(ctx, DB);
        Maetabdet mtd = new Maetabdet();
        // Looks up the description of the header's payment condition in the ConPag table; when it
        // is null, the payment-mode line further down is skipped.
        mtd = mtdDao.getRegCodigo("ConPag", mc.getxConPag(), "A");


        AnexosDAO anes = new AnexosDAO(ctx, DB);
        Anexos aneTb = new Anexos();
        // Customer record for the header's customer code; when it is null, the whole customer
        // block is left out.
        aneTb = anes.getAnexxCodigo( mc.getCodAne());



        // Prepara datos
        cad = "";
        String nombreEmpresa = "", direccion = "", telefono = "", ruc = "";
        // Every company field falls back to an empty string through null2blank, so a missing
        // company row prints blank header lines rather than failing.
        BeanEmpresas bEmpresa = EmpresasDAO.getInstance(ctx).getEmpresa();
        if(bEmpresa!=null) {
            nombreEmpresa = BOUtil.null2blank(bEmpresa.getNomEmp());
            direccion = BOUtil.null2blank(bEmpresa.getDirEmp());
            telefono = BOUtil.null2blank(bEmpresa.getTelEmp());
            ruc = BOUtil.null2blank(bEmpresa.getRucEmp());
            tipDocOp ="OP";
        }else{
            tipDocOp ="OP";
        }

        String nombreDocumento = configDoc.getCodDoc() + " - " + configDoc.getDescri();
        if (xNumDoc.substring(0,1).equals("F")) {
        }

        // The company header is one list element with embedded newlines, not one element per line.
        cad = "          "+nombreEmpresa+"   \n" +
                "  "+direccion+"     \n" +
                "        Telf: "+telefono+"     \n" +
                "          RUC: "+ruc+"       \n\n";
        imp.add(cad);

        // %32s right-aligns the title within 32 columns; a longer title is printed whole and
        // widens the line.
        cad = String.format("%32s\n", ""+nombreDocumento);
        // The extra newline leaves a blank line after the title. The NUMERO row that follows uses
        // widths 8+2+36 = 46, and substring(1) drops the prefix, e.g. xCodDoc PD and xNumDoc F0012
        // print PD-0012.
        imp.add(cad+"\n");

        // Num de comprobante
        cad = String.format("%-8s%-2s%-36s\n", "NUMERO", ":", xCodDoc + "-" + xNumDoc.substring(1));
        imp.add(cad);

        // Datos de emision
        try {
            // If the stored date parses, it is reprinted day-first; on ParseException the raw
            // stored string is printed instead, so the FECHA line is never omitted.
            String fecDoc = dateFormatD2.format(dateFormatO.parse(mc.getFecDoc()));
            cad = String.format("%-8s%-2s%-36s\n", "FECHA", ":", fecDoc);
        } catch (ParseException e) {
            cad = String.format("%-8s%-2s%-36s\n", "FECHA", ":", mc.getFecDoc());
        }
        imp.add(cad);

        // Customer rows use the same 8+2+36 grid as NUMERO and FECHA.
        if (aneTb != null) {
            // Nombre cliente
            iLen = aneTb.getNomAne().length();
            // The name is cut to 36 characters so the row stays at 46; getNomAne must be non-null.
            if (iLen > 36) iLen = 36;
            cad = String.format("%-8s%-2s%-36s\n", "CLIENTE", ":", aneTb.getNomAne().substring(0, iLen));
            imp.add(cad);

            // Dni - ruc
            cad = "";
            // A missing identity number prints an empty value after the DNI/RUC label.
            if (aneTb.getIdeAne1() != null){
                cad = aneTb.getIdeAne1();
            }
            cad = String.format("%-8s%-2s%-36s\n", "DNI/RUC", ":", cad);
            imp.add( cad);

            // Direccion
            cad = "";
            if (aneTb.getDirAne() != null) {
                iLen = aneTb.getDirAne().length();
                // The address is cut to 29 characters because its label column is wider, giving
                // 10+2+29 = 41 columns.
                if (iLen > 29) iLen = 29;
                cad = aneTb.getDirAne().substring(0, iLen);
            }
            cad = String.format("%-10s%-2s%-29s\n", "DIRECCION", ":", cad);
            imp.add(cad);
        }
        // Separa items
        imp.add("----------------------------------------------\n");
        // Column widths 4+27+6+9 = 46 match those of each item row below.
        cad = String.format("%-4s%-27s%-6s%-9s\n",
                "CANT", "   DESCRIPCION", "P.U", "IMPORTE");
        imp.add(cad);
        imp.add("----------------------------------------------\n");

        // Items
        MovDetDAO movdet =new MovDetDAO(ctx, DB);
        ArticulosDAO arts =new ArticulosDAO(ctx, DB);
        Articulos ArtTb = new Articulos();
        // Detail lines of the same document key as the header.
        dets = movdet.getLineas(xCodDoc, xNumDoc);
        for (MovDet det : dets) {
            // Lines whose article is not found are skipped entirely: they are neither printed nor
            // added to any total.
            ArtTb = arts.getArtCodigo( "E1", det.getCodSubAlm(), det.getCodArt());
            // Prepara datos del item
            if (ArtTb != null) {
                // The quantity is floored to an int, e.g. 2.5 units print as 2, and the unit price
                // below divides by that floored value.
                iCan = (int) Math.floor( det.getCanTot() );
                switch (det.getV01().trim().toUpperCase()){
                    case "G": grupo = 0; break;
                    case "I": grupo = 1; break;
                    case "E": grupo = 2; break;
                    default: grupo = -1;
                }
                switch (grupo){
                    case 0: dTotGrav += det.getTotArt(); break;
                    case 1: dTotInaf += det.getTotArt(); break;
                    case 2: dTotExon += det.getTotArt(); break;
                    default: break;
                }
                // The description is cut to 27 characters to fit its column.
                iLen = ArtTb.getDesArt().length();
                if (iLen > 27) iLen = 27;
                // The unit price is the line total divided by the floored quantity, rounded to 2
                // decimals by Tools.redondearA, e.g. total 10.0 and quantity 4 give 2.5. The
                // amount column prints the raw double, e.g. 12.5, and neither right-aligned column
                // is truncated.
                sMonTot = Tools.redondearA( (Double.parseDouble("" + (det.getTotArt() / iCan))), 2);
                cad = String.format( "%-4s%-27s%6s%9s\n",
                        iCan, ArtTb.getDesArt().substring(0, iLen), sMonTot, det.getTotArt());
                imp.add(cad);

            }
        }

        // Calcula impuestos
        dTotGrav1 = dTotGrav - mc.getTotImp1();

        // The OP. GRAVADA amount is the G-group sum minus the header tax getTotImp1, e.g. G lines
        // of 118.00 with tax 18.00 print 100.00.
        imp.add("----------------------------------------------\n");
        // Each totals row is label 20 + currency 6 + amount 20 = 46 columns, with the amount
        // right-aligned.
        cad = String.format(
                "%-20s%6s%20s\n", "OP. GRAVADA",
                "S/.",
                Tools.redondearA(Double.parseDouble("" + dTotGrav1), 2));
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. INAFECTA", "S/.", Tools.redondearA( Double.parseDouble("" + dTotInaf), 2) );
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. EXONERADA", "S/.", Tools.redondearA( Double.parseDouble("" + dTotExon), 2) );
        imp.add(cad);
        // OP. GRATUITA and DESCUENTOS always print 0 for this layout.
        cad = String.format( "%-20s%6s%20s\n", "OP. GRATUITA", "S/.", 0);
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "DESCUENTOS", "S/.", 0);
        imp.add(cad);
        // The tax and the final total come from the header fields, not from the detail sums, so
        // TOTAL VENTA shows getTotDoc even when some lines were skipped.
        cad = String.format( "%-20s%6s%20s\n", "I.G.V.", "S/.", Tools.redondearA( Double.parseDouble("" + mc.getTotImp1()), 2) );
        imp.add(cad);
        // A 10-dash rule right-aligned to column 46 underlines the amount column only.
        cad = String.format( "%46s\n", "----------");
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "TOTAL VENTA", "S/.", Tools.redondearA( Double.parseDouble("" + mc.getTotDoc()), 2) );
        imp.add(cad);

        // Modo de pago
        imp.add("----------------------------------------------\n");
        imp.add("----------------------------------------------\n");
        // The payment line starts with VENTA; the switch on the condition code appends connecting
        // text, then the table description in upper case.
        if ( mtd != null ) {
            // Prepara descripcion del modo de pago
            cad = "VENTA";
            switch (mc.getxConPag().trim().toUpperCase()) {
                case "EFEC": cad += " AL ";
                case "CRED": cad += " AL "; break;
            }
            cad += mtd.getDesIte().trim().toUpperCase();
            // Ajusta descripcion
            cad1 = cad;
            // The composed text is cut to 46 characters so it fits on one printed line.
            iLen = cad1.length();
            if (iLen > 46) iLen = 46;
            cad1 = cad1.substring(0, iLen);

            cad = String.format( "%-46s\n", cad1, 0);
            imp.add(cad);
        }

        // Imprime cargando a firma del cliente.
        if (mc.getxConPag()!=null && mc.getxConPag().trim().equalsIgnoreCase("CRED") &&
           configDoc.getxTipDoc()!=null && configDoc.getxTipDoc().trim().equalsIgnoreCase(tipDocOp)) {

            // This block prints only when the condition is CRED and the document type equals
            // tipDocOp. The 22-character line is centred with iPos = (46 - 22) / 2 = 12 spaces,
            // then padded to 34 columns.
            imp.add("\n\n");// salto
            cad = "______________________";
            iPos = (int) Math.floor((46 - cad.length()) / 2);
            imp.add(String.format("%" + String.valueOf(iPos) + "s%-" + String.valueOf(46 - iPos) + "s\n", "", cad));
            cad = "Firma del cliente";
            // For the 17-character caption, integer division gives (46 - 17) / 2 = 14 leading
            // spaces, and the label is padded to 32 columns.
            iPos = (int) Math.floor((46 - cad.length()) / 2);
            imp.add(String.format("%" + String.valueOf(iPos) + "s%-" + String.valueOf(46 - iPos) + "s\n\n\n", "", cad));

        }

        // A closing rule and trailing blank lines end the list.
        imp.add("-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n");
        imp.add("\n\n");// salto

        imp.add("\n\n\n");// salto

        return imp;
    }
    // Impresion documentos de OP
    public static List<String> impresionOP(Context ctx, SiMaeUsu sesion, String xCodDoc, String xNumDoc) {
        // Same flow as impresionPEDIDO2, but the header block is fixed text and the title is
        // BOLETA or FACTURA plus ELECTRONICA, chosen by the number's F prefix. The printed number
        // uses the series of the generated-document configuration. The receipt ends with a centred
        // agent line and a centred legend.
        int iLen, iPos;
        int iCan, grupo;
        double dTotGrav, dTotInaf, dTotExon, dTotGrav1;
        dTotGrav = 0.0;
        dTotInaf = 0.0;
        dTotExon = 0.0;
        String cad,cad1, sMonTot,codDocGen;

        List<String> imp = new ArrayList<>();
        List<MovDet> dets;

        String DB = Sesion.getInstance(ctx).getDB();

        // Prepara DAO
        MaetabdetDAO maeTab = new MaetabdetDAO(ctx, DB);
        // Prepara fechas
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        CfgDoc00 configDoc, configDocB =null;
        //Obtiene configuracion del documento automatico OP
        codDocGen = null;
        configDoc = DocDAO.getInstance(ctx).getCfg(xCodDoc, "E1");
        // The generated-document configuration found here supplies the series for the NUMERO row;
        // without it, the series stays empty.
        if(configDoc.getxTipDoc().toUpperCase().equals("OP")) {
            if(xNumDoc.startsWith("F")) {
                codDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocFc");
            }else{//boleta y otros documentos
                codDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocBv");
            }
        }
        if (codDocGen!=null && codDocGen.isEmpty() == false)
            configDocB = DocDAO.getInstance(ctx).getCfg(codDocGen, "E1");

        MovCabDAO mcDao = new MovCabDAO(ctx, DB);
        MovCab mc = new MovCab();
        mc = mcDao.getCab( xCodDoc,xNumDoc);
        MaetabdetDAO mtdDao = new MaetabdetDAO(ctx, DB);
        Maetabdet mtd = new Maetabdet();
        mtd = mtdDao.getRegCodigo("ConPag", mc.getxConPag(), "A");


        AnexosDAO anes = new AnexosDAO(ctx, DB);
        Anexos aneTb = new Anexos();
        aneTb = anes.getAnexxCodigo( mc.getCodAne());



        // Prepara datos
        cad = "";
        // BOLETA is the default; only a number starting with F switches the title and the legend
        // to FACTURA.
        String tipDoc2="";
        tipDoc2 = "BOLETA";
        if (xNumDoc.substring(0,1).equals("F")) {
            tipDoc2 = "FACTURA";
        }

        // The fixed header is added as a single multi-line element.
        cad = "          EMPRESA DE EJEMPLO S.A.C.   \n" +
                "           Centro de Ventas Demo      \n" +
                "         Av. Principal Km 0 Ciudad Demo \n" +
                "       Distrito Demo Fax: 0000000\n" +
                "            Telf: 0000000-0000000     \n" +
                "       Casilla 0000, Ciudad Demo, PAIS\n" +
                "               RUC: 00000000000       \n\n";
        imp.add(cad);

        // BOLETA ELECTRONICA has 18 characters, so %32s puts 14 spaces before it.
        cad = String.format("%32s\n", tipDoc2+ " ELECTRONICA");
        imp.add(cad+"\n");

        // Num de comprobante
        if(configDoc!=null){
            // With series B001 and xNumDoc B0000123 the row prints B001-0000123; with no series it
            // prints -0000123.
            String serrie ="";
            if(configDocB!=null && configDocB.getSerrie()!=null)
                serrie = configDocB.getSerrie().trim();
            cad = String.format("%-8s%-2s%-36s\n", "NUMERO", ":", serrie+ "-"  + xNumDoc.substring(1));
            imp.add(cad);
        }

        // Datos de emision
        try {
            // Same parse-or-raw fallback as the other document methods.
            String fecDoc = dateFormatD2.format(dateFormatO.parse(mc.getFecDoc()));
            cad = String.format("%-8s%-2s%-36s\n", "FECHA", ":", fecDoc);
        } catch (ParseException e) {
            cad = String.format( "%-8s%-2s%-36s\n", "FECHA", ":", mc.getFecDoc());
        }
        imp.add(cad);

        if (aneTb != null) {
            // Nombre cliente
            iLen = aneTb.getNomAne().length();
            if (iLen > 36) iLen = 36;
            cad = String.format("%-8s%-2s%-36s\n", "CLIENTE", ":", aneTb.getNomAne().substring(0, iLen));
            imp.add(cad);

            // Dni - ruc
            cad = "";
            if (aneTb.getIdeAne1() != null){
                cad = aneTb.getIdeAne1();
            }
            cad = String.format("%-8s%-2s%-36s\n", "DNI/RUC", ":", cad);
            imp.add( cad);

            // Direccion
            cad = "";
            if (aneTb.getDirAne() != null) {
                iLen = aneTb.getDirAne().length();
                // The address is cut to 29 characters to fit its 10+2+29 grid.
                if (iLen > 29) iLen = 29;
                cad = aneTb.getDirAne().substring(0, iLen);
            }
            cad = String.format("%-10s%-2s%-29s\n", "DIRECCION", ":", cad);
            imp.add(cad);
        }
        // Separa items
        imp.add("----------------------------------------------\n");
        cad = String.format("%-4s%-27s%-6s%-9s\n",
                "CANT", "   DESCRIPCION", "P.U", "IMPORTE");
        imp.add(cad);
        imp.add("----------------------------------------------\n");

        // Items
        MovDetDAO movdet =new MovDetDAO(ctx, DB);
        ArticulosDAO arts =new ArticulosDAO(ctx, DB);
        Articulos ArtTb = new Articulos();
        // Lines without a matching article are neither printed nor totalled.
        dets = movdet.getLineas(xCodDoc, xNumDoc);
        for (MovDet det : dets) {
            ArtTb = arts.getArtCodigo( "E1", det.getCodSubAlm(), det.getCodArt());
            // Prepara datos del item
            if (ArtTb != null) {
                // The floored quantity is also the divisor for the printed unit price.
                iCan = (int) Math.floor( det.getCanTot() );
                switch (det.getV01().trim().toUpperCase()){
                    case "G": grupo = 0; break;
                    case "I": grupo = 1; break;
                    case "E": grupo = 2; break;
                    default: grupo = -1;
                }
                switch (grupo){
                    case 0: dTotGrav += det.getTotArt(); break;
                    case 1: dTotInaf += det.getTotArt(); break;
                    case 2: dTotExon += det.getTotArt(); break;
                    default: break;
                }
                iLen = ArtTb.getDesArt().length();
                if (iLen > 27) iLen = 27;
                // Unit price = line total / floored quantity, rounded to 2 decimals; the line
                // amount prints unrounded.
                sMonTot = Tools.redondearA( (Double.parseDouble("" + (det.getTotArt() / iCan))), 2);
                cad = String.format( "%-4s%-27s%6s%9s\n",
                        iCan, ArtTb.getDesArt().substring(0, iLen), sMonTot, det.getTotArt());
                imp.add(cad);
            }
        }

        // Calcula impuestos
        dTotGrav1 = dTotGrav - mc.getTotImp1();

        // The taxable base is the G-group sum minus the header tax, as in the other document
        // layouts.
        imp.add("----------------------------------------------\n");
        cad = String.format(
                "%-20s%6s%20s\n", "OP. GRAVADA",
                "S/.",
                Tools.redondearA(Double.parseDouble("" + dTotGrav1), 2));
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. INAFECTA", "S/.", Tools.redondearA( Double.parseDouble("" + dTotInaf), 2) );
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. EXONERADA", "S/.", Tools.redondearA( Double.parseDouble("" + dTotExon), 2) );
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. GRATUITA", "S/.", 0);
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "DESCUENTOS", "S/.", 0);
        imp.add(cad);
        // The tax and the total are read from the header, not summed from the lines.
        cad = String.format( "%-20s%6s%20s\n", "I.G.V.", "S/.", Tools.redondearA( Double.parseDouble("" + mc.getTotImp1()), 2) );
        imp.add(cad);
        cad = String.format( "%46s\n", "----------");
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "TOTAL VENTA", "S/.", Tools.redondearA( Double.parseDouble("" + mc.getTotDoc()), 2) );
        imp.add(cad);

        // Modo de pago
        imp.add("----------------------------------------------\n");
        imp.add("----------------------------------------------\n");
        // The payment-mode line is built only when the ConPag entry was found.
        if ( mtd != null ) {
            // Prepara descripcion del modo de pago
            cad = "VENTA";
            switch (mc.getxConPag().trim().toUpperCase()) {
                case "EFEC": cad += " AL ";
                case "CRED": cad += " AL "; break;
            }
            cad += mtd.getDesIte().trim().toUpperCase();
            // Ajusta descripcion
            cad1 = cad;
            // The payment text is cut to 46 characters.
            iLen = cad1.length();
            if (iLen > 46) iLen = 46;
            cad1 = cad1.substring(0, iLen);

            cad = String.format( "%-46s\n", cad1, 0);
            imp.add(cad);
        }

        // Imprime cargando a firma del cliente.
        if (mc.getxConPag()!=null && mc.getxConPag().trim().equalsIgnoreCase("CRED") &&
                configDoc.getxTipDoc()!=null && configDoc.getxTipDoc().trim().equalsIgnoreCase("OP")) {

            // The signature block is printed for credit sales when the document type is OP.
            imp.add("\n\n");// salto
            cad = "______________________";
            iPos = (int) Math.floor((46 - cad.length()) / 2);
            imp.add(String.format("%" + String.valueOf(iPos) + "s%-" + String.valueOf(46 - iPos) + "s\n", "", cad));
            cad = "Firma del cliente";
            iPos = (int) Math.floor((46 - cad.length()) / 2);
            imp.add(String.format("%" + String.valueOf(iPos) + "s%-" + String.valueOf(46 - iPos) + "s\n\n\n", "", cad));

        }

        // Agente
        Anexos anexos = AnexosDAO.getInstance(ctx).getAnexxCodigo(sesion.getCodRes());
        // The agent is looked up by the session's responsible code through the AnexosDAO singleton
        // and must exist. The line is cut to 46 characters and then centred, e.g. a 29-character
        // line gets (46 - 29) / 2 = 8 leading spaces.
        cad = "AGENTE : " + anexos.getNomAne();
        iLen = cad.length();
        if (iLen > 46) iLen = 46;
        cad = cad.substring(0, iLen);
        iPos = (int) Math.floor((46 - cad.length()) / 2);
        imp.add(String.format("%" + String.valueOf(iPos) + "s%-" + String.valueOf(46 - iPos) + "s\n", "", cad));

        // The rule separates the agent line from the legend.
        imp.add("-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n");

        // Leyenda de representacion impresa, centrada
        String cad2 = "REPRESENTACION IMPRESA DE LA "+ tipDoc2+ " DE";
        // Each legend line is centred the same way: for BOLETA the first line has 38 characters,
        // so n = 8 and tot = 4 leading spaces; for FACTURA it has 39 characters, so tot = 3.
        int n = 46 - cad2.length();
        int tot = n / 2;
        cad2 = String.format("%" + tot + "s%-" + (46 - tot) + "s\n","", cad2);
        imp.add(cad2);
        // VENTA ELECTRONICA has 17 characters: n = 29, and integer division gives 14 leading
        // spaces.
        cad2 = "VENTA ELECTRONICA";
        n = 46 - cad2.length();
        tot = n / 2;
        cad2 = String.format("%" + tot + "s%-" + (46 - tot) + "s\n","", cad2);
        imp.add(cad2);
        // The next two lines reuse the same centring.
        cad2 = "Visualice este documento en";
        n = 46 - cad2.length();
        tot = n / 2;
        cad2 = String.format("%" + tot + "s%-" + (46 - tot) + "s\n","", cad2);
        imp.add(cad2);
        cad2 = "http://www.empresa.example";
        n = 46 - cad2.length();
        tot = n / 2;
        cad2 = String.format("%" + tot + "s%-" + (46 - tot) + "s\n","", cad2);
        imp.add(cad2);


        // Trailing blank lines end the list.
        imp.add("\n\n");// salto

        imp.add("\n\n\n");// salto

        return imp;
    }

    /**
     * Same flow as impresionPEDIDO2 without the generated-document lookup. It prints the company
     * header from EmpresasDAO, the title from the configuration and the number as xCodDoc plus
     * xNumDoc without its first character.
     */
    public static List<String> impresionOS(Context ctx, SiMaeUsu sesion, String xCodDoc, String xNumDoc) {
        int iLen, iPos;
        int iCan, grupo;
        double dTotGrav, dTotInaf, dTotExon, dTotGrav1;
        dTotGrav = 0.0;
        dTotInaf = 0.0;
        dTotExon = 0.0;
        String cad, sMonTot;
        List<String> imp = new ArrayList<>();
        List<MovDet> dets;

        String DB = Sesion.getInstance(ctx).getDB();

        // Prepara DAO
        MaetabdetDAO maeTab = new MaetabdetDAO(ctx, DB);
        // Prepara fechas
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        CfgDoc00 configDoc;
        //Obtiene configuracion del documento
        configDoc = DocDAO.getInstance(ctx).getCfg(xCodDoc, "E1");
        MovCabDAO mcDao = new MovCabDAO(ctx, DB);
        MovCab mc = new MovCab();
        // The header must exist because its condition code and customer code feed the next
        // lookups.
        mc = mcDao.getCab( xCodDoc,xNumDoc);
        MaetabdetDAO mtdDao = new MaetabdetDAO(ctx, DB);
        Maetabdet mtd = new Maetabdet();
        mtd = mtdDao.getRegCodigo("ConPag", mc.getxConPag(), "A");


        AnexosDAO anes = new AnexosDAO(ctx, DB);
        Anexos aneTb = new Anexos();
        aneTb = anes.getAnexxCodigo( mc.getCodAne());



        // Prepara datos
        cad = "";
        String nombreEmpresa = "", direccion = "", telefono = "", ruc = "";
        // Company fields default to empty strings when no company row or field exists.
        BeanEmpresas bEmpresa = EmpresasDAO.getInstance(ctx).getEmpresa();
        if(bEmpresa!=null) {
            nombreEmpresa = BOUtil.null2blank(bEmpresa.getNomEmp());
            direccion = BOUtil.null2blank(bEmpresa.getDirEmp());
            telefono = BOUtil.null2blank(bEmpresa.getTelEmp());
            ruc = BOUtil.null2blank(bEmpresa.getRucEmp());
        }

        // The title combines the configuration code and description, e.g. OS - description.
        String nombreDocumento = configDoc.getCodDoc() + " - " + configDoc.getDescri();

        cad = "          "+nombreEmpresa+"   \n" +
                "  "+direccion+"     \n" +
                "        Telf: "+telefono+"     \n" +
                "          RUC: "+ruc+"       \n\n";
        imp.add(cad);

        cad = String.format("%32s\n", ""+nombreDocumento);
        imp.add(cad+"\n");

        // Num de comprobante
        cad = String.format("%-8s%-2s%-36s\n", "NUMERO", ":", xCodDoc + "-" + xNumDoc.substring(1));
        imp.add(cad);

        // Datos de emision
        try {
            // Falls back to the raw stored date when parsing fails.
            String fecDoc = dateFormatD2.format(dateFormatO.parse(mc.getFecDoc()));
            cad = String.format("%-8s%-2s%-36s\n", "FECHA", ":", fecDoc);
        } catch (ParseException e) {
            cad = String.format("%-8s%-2s%-36s\n", "FECHA", ":", mc.getFecDoc());
        }
        imp.add(cad);

        if (aneTb != null) {
            // Nombre cliente
            iLen = aneTb.getNomAne().length();
            if (iLen > 36) iLen = 36;
            cad = String.format("%-8s%-2s%-36s\n", "CLIENTE", ":", aneTb.getNomAne().substring(0, iLen));
            imp.add(cad);

            // Dni - ruc
            cad = "";
            if (aneTb.getIdeAne1() != null){
                cad = aneTb.getIdeAne1();
            }
            cad = String.format("%-8s%-2s%-36s\n", "DNI/RUC", ":", cad);
            imp.add( cad);

            // Direccion
            cad = "";
            if (aneTb.getDirAne() != null) {
                iLen = aneTb.getDirAne().length();
                // The address is capped at 29 characters.
                if (iLen > 29) iLen = 29;
                cad = aneTb.getDirAne().substring(0, iLen);
            }
            cad = String.format("%-10s%-2s%-29s\n", "DIRECCION", ":", cad);
            imp.add(cad);
        }
        // Separa items
        imp.add("----------------------------------------------\n");
        cad = String.format("%-4s%-27s%-6s%-9s\n",
                "CANT", "   DESCRIPCION", "P.U", "IMPORTE");
        imp.add(cad);
        imp.add("----------------------------------------------\n");

        // Items
        MovDetDAO movdet =new MovDetDAO(ctx, DB);
        ArticulosDAO arts =new ArticulosDAO(ctx, DB);
        Articulos ArtTb = new Articulos();
        // Lines with no matching article are skipped from both the print and the totals.
        dets = movdet.getLineas(xCodDoc, xNumDoc);
        for (MovDet det : dets) {
            ArtTb = arts.getArtCodigo( "E1", det.getCodSubAlm(), det.getCodArt());
            // Prepara datos del item
            if (ArtTb != null) {
                // The floored quantity also drives the unit-price division.
                iCan = (int) Math.floor( det.getCanTot() );
                // V01 selects the total each line adds to; unknown codes add to none.
                switch (det.getV01().trim().toUpperCase()){
                    case "G": grupo = 0; break;
                    case "I": grupo = 1; break;
                    case "E": grupo = 2; break;
                    default: grupo = -1;
                }
                switch (grupo){
                    case 0: dTotGrav += det.getTotArt(); break;
                    case 1: dTotInaf += det.getTotArt(); break;
                    case 2: dTotExon += det.getTotArt(); break;
                    default: break;
                }
                iLen = ArtTb.getDesArt().length();
                if (iLen > 27) iLen = 27;
                // The unit price is rounded to 2 decimals, while the line total prints as a raw
                // double.
                sMonTot = Tools.redondearA( (Double.parseDouble("" + (det.getTotArt() / iCan))), 2);
                cad = String.format("%-4s%-27s%6s%9s\n",
                        iCan, ArtTb.getDesArt().substring(0, iLen), sMonTot, det.getTotArt());
                imp.add(cad);
            }
        }

        // Calcula impuestos
        dTotGrav1 = dTotGrav - mc.getTotImp1();

        // The taxable base is the G sum minus getTotImp1; the total row shows the header's
        // getTotDoc.
        imp.add("----------------------------------------------\n");
        cad = String.format(
                "%-20s%6s%20s\n", "OP. GRAVADA",
                "S/.",
                Tools.redondearA(Double.parseDouble("" + dTotGrav1), 2));
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. INAFECTA", "S/.", Tools.redondearA( Double.parseDouble("" + dTotInaf), 2) );
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. EXONERADA", "S/.", Tools.redondearA( Double.parseDouble("" + dTotExon), 2) );
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "OP. GRATUITA", "S/.", 0);
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "DESCUENTOS", "S/.", 0);
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "I.G.V.", "S/.", Tools.redondearA( Double.parseDouble("" + mc.getTotImp1()), 2) );
        imp.add(cad);
        cad = String.format( "%46s\n", "----------");
        imp.add(cad);
        cad = String.format( "%-20s%6s%20s\n", "TOTAL VENTA", "S/.", Tools.redondearA( Double.parseDouble("" + mc.getTotDoc()), 2) );
        imp.add(cad);

        // Modo de pago
        imp.add("----------------------------------------------\n");
        imp.add("----------------------------------------------\n");
        // The payment text is capped at 46 characters and left-padded to a full line in one step.
        if ( mtd != null ) {
            // Prepara descripcion del modo de pago
            cad = "VENTA";
            switch (mc.getxConPag().trim().toUpperCase()) {
                case "EFEC": cad += " AL ";
                case "CRED": cad += " AL "; break;
            }
            cad += mtd.getDesIte().trim().toUpperCase();
            // Ajusta descripcion
            iLen = cad.length();
            if (iLen > 46) iLen = 46;
            cad = String.format("%-46s\n", cad.substring(0, iLen), 0);
            imp.add(cad);
        }

        // Imprime cargando a firma del cliente.
        if (mc.getxConPag()!=null && mc.getxConPag().trim().equalsIgnoreCase("CRED") &&
                configDoc.getxTipDoc()!=null && configDoc.getxTipDoc().trim().equalsIgnoreCase("OP")) {

            // The signature block appears for CRED payments on documents whose type is OP.
            imp.add("\n\n");// salto
            cad = "______________________";
            iPos = (int) Math.floor((46 - cad.length()) / 2);
            imp.add(String.format("%" + String.valueOf(iPos) + "s%-" + String.valueOf(46 - iPos) + "s\n", "", cad));
            cad = "Firma del cliente";
            iPos = (int) Math.floor((46 - cad.length()) / 2);
            imp.add(String.format("%" + String.valueOf(iPos) + "s%-" + String.valueOf(46 - iPos) + "s\n\n\n", "", cad));

        }

        // A closing rule and blank lines end the receipt.
        imp.add("-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=\n");

        imp.add("\n\n");// salto

        imp.add("\n\n\n");// salto

        return imp;
    }

    // Impresion de cobros
    public static ArrayList<String> impresionPago(Context ctx, SiMaeUsu sesion, Pagos pago) {

        // Builds a collection receipt for one payment on the 45-column grid of its rules. The
        // agent comes from DocDAO.getDatAne with the session's responsible code and must be
        // non-null, as must the payment's document, customer and payment-form entry.
        Anexos responsable = DocDAO.getInstance(ctx).getDatAne(sesion.getCodRes());

        String fecDoc , fecPag, monOpe;
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        // DecimalFormat 0.00 always shows two decimals, e.g. 12.5 prints 12.50 and 0.5 prints
        // 0.50.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Fechas
        try {
            // Both dates share one try: if either parse fails, both fall back to their raw
            // strings. The document date prints without time, the payment date with time.
            fecDoc = dateFormatD1.format(dateFormatO.parse(pago.getDocumento().getFecDoc()));
            fecPag = dateFormatD2.format(dateFormatO.parse(pago.getFecPag()));
        } catch (ParseException e) {
            fecDoc = pago.getDocumento().getFecDoc();
            fecPag = pago.getFecPag();
        }

        // Monto
        monOpe = decimalFormat.format(pago.getMonto());

        // Glosa
        String glosa = pago.getxForPag().getDesIte();
        // The receipt number is appended only when it has visible text, e.g. description X with
        // number ' 123 ' becomes X - 123.
        if(pago.getNumRea()!=null &&pago.getNumRea().trim().isEmpty() ==false ){
            glosa = glosa + " - " + pago.getNumRea().trim();
        }
        // Imprime comprobante

        ArrayList<String> data = new ArrayList<String>();

        data.add("          EMPRESA DE EJEMPLO S.A.C.   \n");
        data.add("           Centro de Ventas Demo      \n");
        data.add("         Av. Principal Km 0 Ciudad Demo \n");
        data.add("       Distrito Demo Fax: 0000000\n");
        data.add("            Telf: 0000000-0000000     \n");
        data.add("       Casilla 0000, Ciudad Demo, PAIS\n");
        data.add("               RUC: 00000000000       \n");
        data.add("F. RECIBO:" + fecDoc + "\n");
        data.add("F. EMISION:" + fecPag + "\n");
        // The document reference is printed as code-number, and the same text fills the first
        // column of the final row.
        data.add("COMPROBANTE:" + pago.getDocumento().getCodDoc() + "-" + pago.getDocumento().getNumDoc() + "\n");
        data.add("CLIENTE:" + pago.getDocumento().getAnexo().getNomAne() + "\n");
        data.add("AGENTE:" + responsable.getNomAne() + "\n");
        data.add("GLOSA:" + glosa + "\n\n");
        data.add("---------------------------------------------\n");
        data.add("Comprobante                   Importe Cobrado\n");
        data.add("---------------------------------------------\n");
        // The final row uses 30 + 15 = 45 columns, matching the 45-dash rules, with the amount
        // right-aligned; the four newlines add space after the receipt.
        data.add(String.format("%-30s%15s\n\n\n\n", pago.getDocumento().getCodDoc() + "-" + pago.getDocumento().getNumDoc(), monOpe));

        return data;
    }

    /**
     * Same receipt as impresionPago, but the header comes from EmpresasDAO and the payment-form
     * description goes through null2blank, so a missing description starts the gloss empty.
     */
    public static ArrayList<String> impresionPagoNew(Context ctx, SiMaeUsu sesion, Pagos pago) {

        Anexos responsable = DocDAO.getInstance(ctx).getDatAne(sesion.getCodRes());

        String fecDoc , fecPag, monOpe;
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy");
        DateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Fechas
        try {
            // If either parse fails, both dates fall back to their raw strings, as in
            // impresionPago.
            fecDoc = dateFormatD1.format(dateFormatO.parse(pago.getDocumento().getFecDoc()));
            fecPag = dateFormatD2.format(dateFormatO.parse(pago.getFecPag()));
        } catch (ParseException e) {
            fecDoc = pago.getDocumento().getFecDoc();
            fecPag = pago.getFecPag();
        }

        // Monto
        monOpe = decimalFormat.format(pago.getMonto());

        // Glosa
        String glosa = BOUtil.null2blank(pago.getxForPag().getDesIte());
        // The receipt number is joined with ' - ' only when it is not blank after trimming.
        if(pago.getNumRea()!=null &&pago.getNumRea().trim().isEmpty() ==false ){
            glosa = glosa + " - " + pago.getNumRea().trim();
        }

        // Datos Empresa
        String nombreEmpresa = "", direccion = "", telefono = "", ruc = "";
        BeanEmpresas bEmpresa = EmpresasDAO.getInstance(ctx).getEmpresa();
        // Missing company data prints as empty fields after the fixed indents.
        if(bEmpresa!=null) {
            nombreEmpresa = BOUtil.null2blank(bEmpresa.getNomEmp());
            direccion = BOUtil.null2blank(bEmpresa.getDirEmp());
            telefono = BOUtil.null2blank(bEmpresa.getTelEmp());
            ruc = BOUtil.null2blank(bEmpresa.getRucEmp());
        }

        // Imprime comprobante
        ArrayList<String> data = new ArrayList<String>();
        data.add("          " + nombreEmpresa + "   \n");
        data.add("           " + direccion + "     \n");
        data.add("            Telf: " + telefono + "     \n");
        data.add("               RUC: " + ruc + "       \n");
        data.add("F. RECIBO:" + fecDoc + "\n");
        data.add("F. EMISION:" + fecPag + "\n");
        data.add("COMPROBANTE:" + pago.getDocumento().getCodDoc() + "-" + pago.getDocumento().getNumDoc() + "\n");
        data.add("CLIENTE:" + pago.getDocumento().getAnexo().getNomAne() + "\n");
        data.add("AGENTE:" + responsable.getNomAne() + "\n");
        data.add("GLOSA:" + glosa + "\n\n");
        data.add("---------------------------------------------\n");
        data.add("Comprobante                   Importe Cobrado\n");
        data.add("---------------------------------------------\n");
        // The amount row is 45 columns wide, and the trailing newlines end the receipt.
        data.add(String.format("%-30s%15s\n\n\n\n", pago.getDocumento().getCodDoc() + "-" + pago.getDocumento().getNumDoc(), monOpe));

        return data;
    }

    // Revision
    public static ArrayList<String> impresionPrueba(Context ctx) {

        // Reads no data and needs no session: it returns the impresionPago layout filled with
        // constant values, so printing can be checked without a database.
        SimpleDateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        // Fechas
        String fecDoc = "01/01/2020";
        String fecPag = "01/01/2020";
        String monOpe = "100";
        String glosa = "GLOSA";

        // Imprime comprobante

        ArrayList<String> data = new ArrayList<String>();

        data.add("          EMPRESA DE EJEMPLO S.A.C.   \n");
        data.add("           Centro de Ventas Demo      \n");
        data.add("         Av. Principal Km 0 Ciudad Demo \n");
        data.add("       Distrito Demo Fax: 0000000\n");
        data.add("            Telf: 0000000-0000000     \n");
        data.add("       Casilla 0000, Ciudad Demo, PAIS\n");
        data.add("               RUC: 00000000000       \n");
        data.add("F. RECIBO:" + fecDoc + "\n");
        data.add("F. EMISION:" + fecPag + "\n");
        data.add("COMPROBANTE: 123\n");
        data.add("CLIENTE: 123\n");
        data.add("AGENTE: 123\n");
        data.add("GLOSA:" + glosa + "\n\n");
        data.add("---------------------------------------------\n");
        data.add("Comprobante                   Importe Cobrado\n");
        data.add("---------------------------------------------\n");
        // The final row keeps the 30 + 15 column split with a dash in place of a document
        // reference.
        data.add(String.format("%-30s%15s\n\n\n\n", "-", monOpe));

        return data;
    }
}
