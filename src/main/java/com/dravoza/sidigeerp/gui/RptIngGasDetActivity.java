/*
 * Builds a read-only HTML report of sales income, collections, expenses and route totals from
 * RptIngGasDetDAO queries and shows it in a WebView, with a button that sends that page to the
 * Android print service. onCreate inflates the layout and wires the button, then inicawww builds
 * the page by joining a fixed head with the four table fragments from HtmlVentas, HtmlCobros,
 * HtmlGastos and HtmlRuta. Each fragment queries the DAO while the page is built, so the report
 * shows data as of activity creation. printPago reuses the vtawww field, so it depends on inicawww
 * having run first.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.RptIngGasDet;
import com.dravoza.sidigeerp.dao.RptIngGasDetDAO;
import com.dravoza.sidigeerp.util.Tools;

import java.util.ArrayList;

public class RptIngGasDetActivity extends BaseActivity {

    TextView txtAnxNom;
    Anexos anexos;
    private Button btnImprime;
    /**
     * Set in inicawww and read by printPago, which prints whatever this view has loaded.
     */
    private WebView vtawww;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById call below, since those look up views in this
        // layout.
        setContentView(R.layout.activity_rpt_ing_gas_det);
        setTitle("DRAVOZA - INVENTARIO VENTAS");

        // Obtener los objetos desde la vista
        txtAnxNom = (TextView) findViewById(R.id.anxNombre);
        btnImprime = (Button) findViewById(R.id.btnImprimir);
        // The click only prints; the report is built once in inicawww and is not refreshed here.
        btnImprime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printPago();
            }
        });

        // Runs after setContentView so the WebView lookup inside it finds the layout's view.
        inicawww();
    }

    /**
     * Configures the WebView and fills it with the whole report in a single load; each DAO call
     * returns its list before the next section is built.
     */
    private void inicawww(){
        vtawww = (WebView) findViewById(R.id.webView1);
        vtawww.setHorizontalScrollBarEnabled(true);
        vtawww.setVerticalScrollBarEnabled(true);

        WebSettings webSettings = vtawww.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // NORMAL applies no column narrowing, so wide tables are reached through the scroll bars
        // enabled above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        String sHtml = "";
        // The head carries all styling inline; every table below is wrapped in a div with class
        // datagrid so these rules apply, giving a black header row, while right alignment of
        // amounts is set per cell.
        sHtml = "<html>\n" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "        <title>JSP Page</title>\n" +
                "        <style>\n" +
                "            .datagrid table { border-collapse: collapse; text-align: left; width: 100%; } .datagrid {font: normal 12px/150% Arial, Helvetica, sans-serif; background: #fff; overflow: auto; border: 1px solid #000000; -webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; }.datagrid table td, .datagrid table th { padding: 3px 10px; }.datagrid table thead th {background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #000000), color-stop(1, #000000) );background:-moz-linear-gradient( center top, #000000 5%, #000000 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#000000', endColorstr='#000000');background-color:#000000; color:#FFFFFF; font-size: 12px; font-weight: bold; border-left: 0px solid #000000; } .datagrid table thead th:first-child { border: none; }.datagrid table tbody td { color: #000000; border-left: 1px solid #DCF5F5;font-size: 12px;font-weight: bold; }.datagrid table tbody .alt td { background: #E1EEF4; color: #00090D; }.datagrid table tbody td:first-child { border-left: none; }.datagrid table tbody tr:last-child td { border-bottom: none; }.datagrid table tfoot td div { border-top: 1px solid #000000;background: #E1EEF4;} .datagrid table tfoot td { padding: 0; font-size: 12px } .datagrid table tfoot td div{ padding: 2px; }.datagrid table tfoot td ul { margin: 0; padding:0; list-style: none; text-align: right; }.datagrid table tfoot  li { display: inline; }.datagrid table tfoot li a { text-decoration: none; display: inline-block;  padding: 2px 8px; margin: 1px;color: #FFFFFF;border: 1px solid #000A0F;-webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #00090D), color-stop(1, #00070A) );background:-moz-linear-gradient( center top, #00090D 5%, #00070A 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#00090D', endColorstr='#00070A');background-color:#00090D; }.datagrid table tfoot ul.active, .datagrid table tfoot ul a:hover { text-decoration: none;border-color: #000A0F; color: #FFFFFF; background: none; background-color:#00557F;}div.dhtmlx_window_active, div.dhx_modal_cover_dv { position: fixed !important; }\n" +
                "        </style>\n" +
                "</head>";
        // Sections follow a fixed order (ventas, cobros, gastos, ruta), each separated by a line
        // break; changing the order here changes the printed layout.
        sHtml = sHtml + "  <body>";
        sHtml = sHtml + HtmlVentas() ;

        sHtml = sHtml + "<br/>";
        sHtml = sHtml + HtmlCobros() ;

        sHtml = sHtml + "<br/>";
        sHtml = sHtml + HtmlGastos() ;

        sHtml = sHtml + "<br/>";
        sHtml = sHtml + HtmlRuta() ;

        sHtml = sHtml + "<br/>";

        sHtml = sHtml + "</body> </html>";

        // A null base URL and null history URL load the string as a standalone page, and the UTF-8
        // encoding matches the charset declared in the head.
        vtawww.loadDataWithBaseURL(null,sHtml, "text/html", "UTF-8", null);

    }

    /**
     * Returns the sales table: a title row, a nine-column header, one detail row per record from
     * ListarVentas, then one Total row per record from TotVentas. An empty list yields only the
     * header rows; the title cell spans five columns.
     */
    private  String HtmlVentas(){
        String sHtmlConclu = "";
        sHtmlConclu = " <div class=\"datagrid\">   <table>";
        sHtmlConclu = sHtmlConclu + "        <thead>           <tr>                <th colspan=\"5\">Ingresos por Ventas</th>           </tr>           <tr>                <th>Doc.</th>                <th>Nro. </th>                <th>Cliente</th>                <th>Fecha</th>                <th>Total</th>                <th>Credito</th>                <th>Efectivo</th>                <th>Cheque</th>                <th>Voucher</th>           </tr>        </thead>";

        ArrayList<RptIngGasDet> iteLisVentas = null;
        // getInstance(this) is called again for each query rather than kept in a field.
        iteLisVentas = RptIngGasDetDAO.getInstance(this).ListarVentas();
        // Each amount getter's value is turned into text by concatenation with an empty string,
        // parsed back with Double.parseDouble and passed to Tools.redondearA with 2; for example a
        // getter returning 15 gives the text 15, parsed to 15.0. A value whose text is not a
        // number, including null (which concatenates to "null"), makes parseDouble throw
        // NumberFormatException and stops the whole report.
        for(int j = 0; j < iteLisVentas.size(); j++) {
            sHtmlConclu = sHtmlConclu +  "        <tr align=\"right\">           <td>" + iteLisVentas.get(j).getCodDoc() + "</td>           <td>"+ iteLisVentas.get(j).getNumDoc()+ "</td>           <td align=\"left\">"+ iteLisVentas.get(j).getNomAne()+ "</td>           <td>"+ iteLisVentas.get(j).getFecDoc()+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisVentas.get(j).getMonTot()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisVentas.get(j).getMonCre()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisVentas.get(j).getMonEfe()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisVentas.get(j).getMonChq()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisVentas.get(j).getMonVou()),2)+ "</td>        </tr>";
        }

        // Totals come from this separate query; the code does not add up the detail rows, so the
        // figures shown here are only what TotVentas returns.
        ArrayList<RptIngGasDet> iteTotVentas = null;
        iteTotVentas = RptIngGasDetDAO.getInstance(this).TotVentas();
        for(int j = 0; j < iteTotVentas.size(); j++) {
            // Three empty cells and the Total label fill the Doc., Nro., Cliente and Fecha
            // positions so the five amounts line up under Total, Credito, Efectivo, Cheque and
            // Voucher.
            sHtmlConclu = sHtmlConclu + "   <tr>        <td></td>        <td> </td>        <td> </td>        <td>Total</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonTot()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonCre()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonEfe()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonChq()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonVou()),2)+ "</td>   </tr>";
        }

        sHtmlConclu = sHtmlConclu + "   </table> </div>";
        return sHtmlConclu;
    }

    /**
     * Same structure as HtmlVentas for collections, but with eight columns: there is no Credito
     * column, so detail and total rows carry four amounts, Total, Efectivo, Cheque and Voucher, in
     * that order.
     */
    private  String HtmlCobros(){
        String sHtmlConclu = "";
        sHtmlConclu = " <div class=\"datagrid\">   <table>";
        sHtmlConclu = sHtmlConclu + "        <thead>           <tr>                <th colspan=\"5\">Cobros</th>           </tr>           <tr>                <th>Doc.</th>                <th>Nro. </th>                <th>Cliente</th>                <th>Fecha</th>                <th>Total</th>                <th>Efectivo</th>                <th>Cheque</th>                <th>Voucher</th>           </tr>        </thead>";

        ArrayList<RptIngGasDet> iteLisCobros = null;
        iteLisCobros = RptIngGasDetDAO.getInstance(this).ListarCobros();
        for(int j = 0; j < iteLisCobros.size(); j++) {
            sHtmlConclu = sHtmlConclu +  "        <tr align=\"right\">           <td>" + iteLisCobros.get(j).getCodDoc() + "</td>           <td>"+ iteLisCobros.get(j).getNumDoc()+ "</td>           <td align=\"left\">"+ iteLisCobros.get(j).getNomAne()+ "</td>           <td>"+ iteLisCobros.get(j).getFecDoc()+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisCobros.get(j).getMonTot()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisCobros.get(j).getMonEfe()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisCobros.get(j).getMonChq()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisCobros.get(j).getMonVou()),2)+ "</td>        </tr>";
        }

        ArrayList<RptIngGasDet> iteTotCobros = null;
        iteTotCobros = RptIngGasDetDAO.getInstance(this).TotCobros();
        for(int j = 0; j < iteTotCobros.size(); j++) {
            // Four amounts follow the Total label here, matching the eight-column header; adding a
            // column means changing the header, detail and total rows together.
            sHtmlConclu = sHtmlConclu + "   <tr>        <td></td>        <td> </td>        <td> </td>        <td>Total</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonTot()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonEfe()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonChq()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonVou()),2)+ "</td>   </tr>";
        }

        sHtmlConclu = sHtmlConclu + "   </table> </div>";
        return sHtmlConclu;
    }

    /**
     * Expense table with eight columns that keep Credito but drop Voucher, so each row carries
     * Total, Credito, Efectivo and Cheque from ListarGastos and TotGastos.
     */
    private  String HtmlGastos(){
        String sHtmlConclu = "";
        sHtmlConclu = " <div class=\"datagrid\">   <table>";
        sHtmlConclu = sHtmlConclu + "        <thead>           <tr>                <th colspan=\"5\">Gastos</th>           </tr>           <tr>                <th>Doc.</th>                <th>Nro. </th>                <th>Cliente</th>                <th>Fecha</th>                <th>Total</th>                <th>Credito</th>                <th>Efectivo</th>                <th>Cheque</th>           </tr>        </thead>";

        ArrayList<RptIngGasDet> iteLisGastos = null;
        iteLisGastos = RptIngGasDetDAO.getInstance(this).ListarGastos();
        for(int j = 0; j < iteLisGastos.size(); j++) {
            // Cell order must match the header: code, number, name, date, then the four amounts,
            // with only the name cell left-aligned.
            sHtmlConclu = sHtmlConclu +  "        <tr align=\"right\">           <td>" + iteLisGastos.get(j).getCodDoc() + "</td>           <td>"+ iteLisGastos.get(j).getNumDoc()+ "</td>           <td align=\"left\">"+ iteLisGastos.get(j).getNomAne()+ "</td>           <td>"+ iteLisGastos.get(j).getFecDoc()+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisGastos.get(j).getMonTot()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisGastos.get(j).getMonCre()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisGastos.get(j).getMonEfe()),2)+ "</td>           <td>"+ Tools.redondearA(Double.parseDouble(""+iteLisGastos.get(j).getMonChq()),2)+ "</td>        </tr>";
        }

        ArrayList<RptIngGasDet> iteTotGastos = null;
        iteTotGastos = RptIngGasDetDAO.getInstance(this).TotGastos();
        for(int j = 0; j < iteTotGastos.size(); j++) {
            sHtmlConclu = sHtmlConclu + "   <tr>        <td></td>        <td> </td>        <td> </td>        <td>Total</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonTot()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonCre()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonEfe()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonChq()),2)+ "</td>   </tr>";
        }

        sHtmlConclu = sHtmlConclu + "   </table> </div>";
        return sHtmlConclu;
    }

    /**
     * Route summary with no detail rows: only TotRuta records are rendered, each as a Total row
     * with the same five amounts as the sales table, under a header whose Doc., Nro. and Fecha
     * positions are blank.
     */
    private  String HtmlRuta(){
        String sHtmlConclu = "";
        sHtmlConclu = " <div class=\"datagrid\">   <table>";
        sHtmlConclu = sHtmlConclu + "        <thead>           <tr>                <th colspan=\"5\">Total Ruta</th>           </tr>           <tr>                <th></th>                <th> </th>                <th>Cliente</th>                <th></th>                <th>Total</th>                <th>Credito</th>                <th>Efectivo</th>                <th>Cheque</th>                <th>Voucher</th>           </tr>        </thead>";


        ArrayList<RptIngGasDet> iteTotRuta = null;
        iteTotRuta = RptIngGasDetDAO.getInstance(this).TotRuta();
        for(int j = 0; j < iteTotRuta.size(); j++) {
            sHtmlConclu = sHtmlConclu + "   <tr>        <td></td>        <td> </td>        <td> </td>        <td>Total</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonTot()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonCre()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonEfe()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonChq()),2)+ "</td>        <td align=\"right\">"+ Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonVou()),2)+ "</td>   </tr>";
        }

        sHtmlConclu = sHtmlConclu + "   </table> </div>";
        return sHtmlConclu;
    }


    /**
     * Hands the WebView's current page to the system PrintManager under a fixed job name; the
     * attributes builder sets nothing, leaving paper size and other options to the print
     * framework.
     */
    private void printPago() {

        PrintManager printManager = (PrintManager)
                getSystemService(Context.PRINT_SERVICE);
        // The adapter is created from vtawww at click time, so it captures the page loaded by
        // inicawww.
        PrintDocumentAdapter printAdapter = vtawww.createPrintDocumentAdapter();
        String jobName = "Impresion de Reporte";
        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }
}
