/*
 * Builds a same-day income and expense summary for the responsible party linked to the signed-in
 * user, and prints it either as plain text over Bluetooth or through the Android print dialog.
 * onCreate finds the responsible party and fills the layout, then builds the text report into
 * dataImprimir and the HTML report into the WebView. The report covers midnight today up to
 * midnight tomorrow, and every section is a separate RptIngGasDAO query. Tapping the print button
 * calls printReporte. Bluetooth output runs findBT, then openBT, sendData and closeBT, and these
 * share the adapter, device, socket, stream and listener fields.
 */
package com.dravoza.sidigeerp.gui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.RptIngGas;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.RptIngGasDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Each report section asks RptIngGasDAO again. So the HTML page and the printed text are built
 * from separate queries, both run in onCreate.
 */
public class RptIngGasActivity extends BaseActivity {

    private WebView vtawww;

    private Button btnImprime;
    /**
     * Fallback Bluetooth device name. findBT replaces it only when the session holds a non-empty
     * printer name.
     */
    String printerName = "mobile printer";
    /**
     * Plain-text report that IniDirecto fills and sendData writes to the printer. It stays empty
     * until IniDirecto has run.
     */
    String dataImprimir = "";

    BluetoothAdapter mBluetoothAdapter;
    /**
     * The socket and its two streams are opened together in openBT and closed together in closeBT.
     * They are only valid between those two calls.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    /**
     * Line assembly state for the listener thread. Bytes build up in readBuffer from index 0 up to
     * readBufferPosition, and a newline resets the position to 0.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile, so when closeBT sets it on the printing thread, the listener thread sees the
     * change and leaves its loop.
     */
    volatile boolean stopWorker;
    private TextView txtAnxNom;
    private Anexos anexos;
    int tipoSalida=0;//0=impre bluetooth  1=pdf
    /**
     * Default heading for the window title and the printed report. A non-empty TITULO extra
     * replaces it.
     */
    String sTitulo="RESUMEN INGRESOS Y GASTOS";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_ing_gas);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // A missing or empty TITULO extra keeps the default heading. The null test sits
            // second, but "".equals(null) is false, so a null value never reaches the assignment.
            if (!"".equals(extras.getString("TITULO")) && extras.getString("TITULO")!=null) {
                sTitulo=extras.getString("TITULO");
            }
        }
        setTitle("DRAVOZA - "+sTitulo);
        txtAnxNom=(TextView) findViewById(R.id.anxNombre);
        btnImprime=(Button) findViewById(R.id.btnImprimir);
        btnImprime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printReporte();
            }
        });

        // The responsible-party code comes from the session user. It has to resolve before
        // anything else is built, because both reports print this party's name.
        SiMaeUsu usu= UsuarioDAO.getInstance(this).getSesionUsuario();
        Anexos responsable=DocDAO.getInstance(this).getDatAne(usu.getCodRes());
        // When no party is found, the activity closes and returns at once, so neither report is
        // built and the print button never does anything.
        if(responsable==null){
            Toast.makeText(this,"No se encontró el responsable asignado",Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // IniDirecto reads this TextView for the AGENTE line, so the name must be set before the
        // switch below runs.
        txtAnxNom.setText(responsable.getNomAne());
        // Case 0 has no break. With tipoSalida 0, control goes on into case 1, so IniDirecto
        // builds the printer text and then inicawww builds the WebView page. printReporte's case 1
        // also relies on vtawww having been set up here.
        switch(tipoSalida){

            case 0:
                IniDirecto();
            case 1:
                inicawww();
                break;

        }

    }

    /**
     * Builds the HTML version of the report and loads it into the WebView. It is used on screen
     * and by the system print dialog.
     */
    private void inicawww(){
        vtawww = (WebView) findViewById(R.id.webView1);
        vtawww.setHorizontalScrollBarEnabled(true);
        vtawww.setVerticalScrollBarEnabled(true);

        // The query range runs from 00:00:00 of the device's current day to 00:00:00 of the next
        // day. Calendar.add rolls the date over correctly at the end of a month or year, so the
        // range always spans one calendar day.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String fechaIni=dateformat.format(c.getTime())+" 00:00:00" ;
        c.add(Calendar.DATE, 1);
        String fechaFin=dateformat.format(c.getTime())+" 00:00:00";

        WebSettings websettings=vtawww.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        Date fecsis=fecha();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // A fixed head with inline CSS for the .datagrid tables. Every table in the body uses that
        // class.
        String sHtml="<html>\n" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "        <title>JSP Page</title>\n" +
                "        <style>\n" +
                "            .datagrid table { border-collapse: collapse; text-align: left; width: 100%; } .datagrid {font: normal 12px/150% Arial, Helvetica, sans-serif; background: #fff; overflow: auto; border: 1px solid #000000; -webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; }.datagrid table td, .datagrid table th { padding: 2px 10px; }.datagrid table thead th {background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #000000), color-stop(1, #000000) );background:-moz-linear-gradient( center top, #000000 5%, #000000 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#000000', endColorstr='#000000');background-color:#000000; color:#FFFFFF; font-size: 12px; font-weight: bold; border-left: 0px solid #000000; } .datagrid table thead th:first-child { border: none; }.datagrid table tbody td { color: #000000; border-left: 1px solid #DCF5F5;font-size: 12px;font-weight: bold; }.datagrid table tbody .alt td { background: #E1EEF4; color: #00090D; }.datagrid table tbody td:first-child { border-left: none; }.datagrid table tbody tr:last-child td { border-bottom: none; }.datagrid table tfoot td div { border-top: 1px solid #000000;background: #E1EEF4;} .datagrid table tfoot td { padding: 0; font-size: 12px } .datagrid table tfoot td div{ padding: 2px; }.datagrid table tfoot td ul { margin: 0; padding:0; list-style: none; text-align: right; }.datagrid table tfoot  li { display: inline; }.datagrid table tfoot li a { text-decoration: none; display: inline-block;  padding: 2px 8px; margin: 1px;color: #FFFFFF;border: 1px solid #000A0F;-webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #00090D), color-stop(1, #00070A) );background:-moz-linear-gradient( center top, #00090D 5%, #00070A 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#00090D', endColorstr='#00070A');background-color:#00090D; }.datagrid table tfoot ul.active, .datagrid table tfoot ul a:hover { text-decoration: none;border-color: #000A0F; color: #FFFFFF; background: none; background-color:#00557F;}div.dhtmlx_window_active, div.dhx_modal_cover_dv { position: fixed !important; }\n" +
                "        </style>\n" +
                "</head>";
        sHtml+="  <body>";

        sHtml+=" <div class=\"datagrid\">   <table>";
        // One summary table with six columns. Each helper adds one row per record its query
        // returns, so an empty result leaves that row out.
        sHtml+=HtmlHead();
        sHtml+=HtmlVentas(fechaIni,fechaFin);
        sHtml+=HtmlCobros(fechaIni,fechaFin);
        sHtml+=HtmlGastos(fechaIni,fechaFin);
        sHtml+=HtmlRuta(fechaIni,fechaFin);
        sHtml+="   </table> </div>";
        sHtml+="<br/><br/>";

        // The per-document income table and the expense-type table follow as separate .datagrid
        // tables, each built from its own list query and total query.
        sHtml+=HtmlCmpIngresos(fechaIni,fechaFin)+"<br/><br/>";
        sHtml+=HtmlCmpGastos(fechaIni,fechaFin)+"<br/>";
        sHtml+="</body> </html>";

        // With a null base URL the page loads as inline data. The UTF-8 argument matches the
        // charset declared in the meta tag.
        vtawww.loadDataWithBaseURL(null,sHtml, "text/html", "UTF-8", null);
    }

    private String HtmlHead(){
        String sHtml="";
        sHtml+="        <thead>" +
                "           <tr>" +
                "                <th>Resumen</th>" +
                "                <th>Total</th>" +
                "                <th>Credito</th>" +
                "                <th>Efectivo</th>" +
                "                <th>Cheque</th>" +
                "                <th>Voucher</th>" +
                "           </tr>" +
                "        </thead>";
        return sHtml;
    }
    /**
     * Turns each TotVentas record into one row with the total, credit, cash, cheque and voucher
     * amounts. Each amount is rounded to 2 decimals through Tools.redondearA.
     */
    private String HtmlVentas(String fecIni,String fecFin){
        String sHtml="";
        ArrayList<RptIngGas> iteTotVentas= RptIngGasDAO.getInstance(this).TotVentas(fecIni,fecFin);
        for(int j=0;j<iteTotVentas.size();j++){
            // The amount is turned into a string and parsed back. A null value becomes the text
            // "null", and Double.parseDouble then throws NumberFormatException, which ends
            // onCreate.
            sHtml+="   <tr>" +
                    "        <td>Ingresos por Ventas</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonTot()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonCre()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonEfe()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonChq()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotVentas.get(j).getMonVou()),2)+"</td>" +
                    "   </tr>";
        }

        return sHtml;
    }
    private String HtmlCobros(String fecIni,String fecFin){
        String sHtml="";
        ArrayList<RptIngGas> iteTotCobros= RptIngGasDAO.getInstance(this).TotCobros(fecIni,fecFin);
        for(int j=0;j<iteTotCobros.size();j++){
            sHtml+="   <tr>" +
                    "        <td>Cobros</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonTot()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonCre()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonEfe()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonChq()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonVou()),2)+"</td>" +
                    "   </tr>";
        }
        return sHtml;
    }
    private String HtmlGastos(String fecIni,String fecFin){
        String sHtml="";
        // Each expense row fills five of the six header columns; no Voucher cell is written for
        // it.
        ArrayList<RptIngGas> iteTotGastos= RptIngGasDAO.getInstance(this).TotGastos(fecIni,fecFin);
        for(int j=0;j<iteTotGastos.size();j++){
            sHtml+="   <tr>" +
                    "        <td>Gastos</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonTot()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonCre()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonEfe()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonChq()),2)+"</td>" +
                    "   </tr>";
        }
        return sHtml;
    }
    private String HtmlRuta(String fecIni,String fecFin){
        String sHtml="";
        // TotRuta supplies the day's route total row, in the same five-amount layout as the sales
        // and collections rows.
        ArrayList<RptIngGas> iteTotRuta= RptIngGasDAO.getInstance(this).TotRuta(fecIni,fecFin);
        for(int j=0;j<iteTotRuta.size();j++){
            sHtml+="   <tr>" +
                    "        <td>Total Ruta dia</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonTot()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonCre()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonEfe()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonChq()),2)+"</td>" +
                    "        <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonVou()),2)+"</td>" +
                    "   </tr>";
        }
        return sHtml;
    }

    // evita que las descripciones se interpreten como HTML
    private String escHtml(String s){
        // A null description shows as the literal text null instead of throwing. Other text has &,
        // <, >, quotes and apostrophes turned into HTML entities.
        return s==null ? "null" : TextUtils.htmlEncode(s);
    }

    private String HtmlCmpIngresos(String fecIni,String fecFin){
        String sHtml="";

        sHtml+=" <div class=\"datagrid\">   <table>";
        sHtml+="        <thead>" +
                "           <tr>" +
                "                <th colspan=\"5\">INGRESOS</th>" +
                "           </tr>" +
                "           <tr>" +
                "                <th>COMPROBANTE</th>" +
                "                <th>CANT</th>" +
                "                <th>EMIT.</th>" +
                "                <th>PAG.</th>" +
                "                <th>COB</th>" +
                "           </tr>" +
                "        </thead>";


        // One row per document type: description, count, issued amount (getMonTot) and paid amount
        // (getMonEfe). The collected column is always written as 0.
        ArrayList<RptIngGas> iteLis= RptIngGasDAO.getInstance(this).ListaCmpIngresos(fecIni,fecFin);
        for(int j=0;j<iteLis.size();j++){
            sHtml+="        <tr>" +
                    "           <td>"+escHtml(iteLis.get(j).getDesIte())+"</td>" +
                    "           <td width=\"8px\" align=\"right\">"+(iteLis.get(j).getNumReg())+"</td>" +
                    "           <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteLis.get(j).getMonTot()),2)+"</td>" +
                    "           <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteLis.get(j).getMonEfe()),2)+"</td>" +
                    "           <td align=\"right\">0</td>" +
                    "        </tr>";
        }
        // The Total row comes from its own query, TotCmpIngresos, rather than from adding up the
        // rows above. If that query returns nothing, the table has no total line.
        ArrayList<RptIngGas> iteTot= RptIngGasDAO.getInstance(this).TotCmpIngresos(fecIni,fecFin);
        for(int j=0;j<iteTot.size();j++){
            sHtml+="       <tr>" +
                    "           <td>Total</td>" +
                    "           <td width=\"8px\" align=\"right\">"+(iteTot.get(j).getNumReg())+"</td>" +
                    "           <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTot.get(j).getMonTot()),2)+"</td>" +
                    "           <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTot.get(j).getMonEfe()),2)+"</td>" +
                    "           <td align=\"right\">0</td>" +
                    "       </tr>";
        }
        sHtml+="   </table> </div>";
        return sHtml;
    }


    private String HtmlCmpGastos(String fecIni,String fecFin){
        String sHtml="";
        sHtml+=" <div class=\"datagrid\">   <table>";
        sHtml+="        <thead>" +
                "           <tr>" +
                "                <th colspan=\"5\">GASTOS</th>" +
                "           </tr>" +
                "           <tr>" +
                "                <th>TIPO DE GASTOS</th>" +
                "                <th>MONTO</th>" +
                "           </tr>" +
                "        </thead>";

        // Lists each expense type with its amount, followed by totals from TotCmpGastos built the
        // same way as in the income table.
        ArrayList<RptIngGas> iteLis= RptIngGasDAO.getInstance(this).ListaCmpGastos(fecIni,fecFin);
        for(int j=0;j<iteLis.size();j++){
            sHtml+="        <tr>" +
                    "           <td>"+escHtml(iteLis.get(j).getDesIte())+"</td>" +
                    "           <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteLis.get(j).getMonTot()),2)+"</td>" +
                    "        </tr>";
        }
        ArrayList<RptIngGas> iteTot= RptIngGasDAO.getInstance(this).TotCmpGastos(fecIni,fecFin);
        for(int j=0;j<iteTot.size();j++){
            sHtml+="       <tr>" +
                    "           <td>Total</td>" +
                    "           <td align=\"right\">"+Tools.redondearA(Double.parseDouble(""+iteTot.get(j).getMonTot()),2)+"</td>" +
                    "       </tr>";
        }
        sHtml+="   </table> </div>";

        return sHtml;
    }


    /**
     * Builds the fixed-width text for the Bluetooth printer and stores it in dataImprimir. Columns
     * line up only in a monospaced printer font.
     */
    private void IniDirecto() {
        Date fecsis=fecha();
        // hh is the 12-hour clock with no AM/PM marker, so 15:05 prints as 03:05.
        DateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        DateFormat dateFormatD1 = new SimpleDateFormat("yyyy-MM-dd");

        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        String fechaIni=dateformat.format(c.getTime())+" 00:00:00" ;

        c.add(Calendar.DATE, 1);
        String fechaFin=dateformat.format(c.getTime())+" 00:00:00";


        String cad = "";

        // %35s pads the heading on the left to 35 characters. A longer heading is printed whole
        // and simply runs past that width.
        cad = String.format("%35s\n",sTitulo)+"\n";
        cad+="AGENTE: "+ txtAnxNom.getText().toString() +"\n";
        cad+="FECHA: "+ dateFormatD2.format(fecsis)+"\n";

        cad+="\n\n";

        // The INGRESOS TOTALES block uses the collections query, not the sales query. The
        // on-screen table keeps those two as separate rows.
        ArrayList<RptIngGas> iteTotCobros= RptIngGasDAO.getInstance(this).TotCobros(fechaIni,fechaFin);
        for(int j=0;j<iteTotCobros.size();j++){
            // 20 + 5 + 20 = 45 characters per line. The label is left-aligned, "S/." is
            // right-aligned in 5 characters, and the amount is right-aligned in 20. The indented
            // lines keep the same 45 with 3 + 17 for the label.
            cad+= String.format("%-20s%5s%20s\n","INGRESOS TOTALES","S/.",Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonTot()),2));
            cad+=String.format("%-3s%-17s%5s%20s\n","","En Efectivo","S/.",Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonEfe()),2));
            cad+=String.format("%-3s%-17s%5s%20s\n","","En Cheque","S/.",Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonChq()),2));
            cad+=String.format("%-3s%-17s%5s%20s\n","","En Voucher","S/.",Tools.redondearA(Double.parseDouble(""+iteTotCobros.get(j).getMonVou()),2));
        }
        ArrayList<RptIngGas> iteTotGastos= RptIngGasDAO.getInstance(this).TotGastos(fechaIni,fechaFin);
        for(int j=0;j<iteTotGastos.size();j++){
            cad+=String.format("%-20s%5s%20s\n","GASTOS TOTALES","S/.",Tools.redondearA(Double.parseDouble(""+iteTotGastos.get(j).getMonTot()),2));
        }
        ArrayList<RptIngGas> iteTotRuta= RptIngGasDAO.getInstance(this).TotRuta(fechaIni,fechaFin);
        for(int j=0;j<iteTotRuta.size();j++){
            cad+=String.format("%-20s%5s%20s\n","TOTAL A RENDIR","S/.",Tools.redondearA(Double.parseDouble(""+iteTotRuta.get(j).getMonTot()),2));
        }


        cad+="\n\n";
        cad+=String.format("%20s\n","INGRESOS")+"\n";
        cad+="----------------------------------------------\n";
        // The column widths 15, 5, 9, 8 and 8 add up to 45, one short of the 46-dash rules around
        // the header.
        cad+=String.format("%-15s%5s%9s%8s%8s\n","COMPROBANTE","CANT","EMIT","PAG.","COB.");
        cad+="----------------------------------------------\n";
        ArrayList<RptIngGas> iteLis= RptIngGasDAO.getInstance(this).ListaCmpIngresos(fechaIni,fechaFin);
        for(int j=0;j<iteLis.size();j++){
            String sCad;
            // The description is cut to 15 characters so it fits its column; a 22-character
            // description keeps only its first 15. A null description throws NullPointerException
            // here, because escHtml is not used on this path.
            int iLen=iteLis.get(j).getDesIte().length();
            if(iLen>15){
                iLen=15;
            }
            sCad=iteLis.get(j).getDesIte().substring(0,iLen);

            String sMonTot=Tools.redondearA(Double.parseDouble(""+iteLis.get(j).getMonTot()),2);
            String sMonTot2=Tools.redondearA(Double.parseDouble(""+iteLis.get(j).getMonEfe()),2);


            // NumReg goes through its string form into Integer.parseInt, so it must be a whole
            // number. A value such as 3.0 would throw NumberFormatException.
            cad+=String.format("%-15s%5s%9s%8s%8s\n",(sCad),Integer.parseInt(""+iteLis.get(j).getNumReg()),sMonTot,sMonTot2,"0");

        }
        cad+="----------------------------------------------\n";
        ArrayList<RptIngGas> iteTot= RptIngGasDAO.getInstance(this).TotCmpIngresos(fechaIni,fechaFin);
        for(int j=0;j<iteTot.size();j++){
            String sMonTot=Tools.redondearA(Double.parseDouble(""+iteTot.get(j).getMonTot()),2);
            String sMonTot2=Tools.redondearA(Double.parseDouble(""+iteTot.get(j).getMonEfe()),2);
            cad+=String.format("%-15s%5s%9s%8s%8s\n","Total",Integer.parseInt(""+iteTot.get(j).getNumReg()),sMonTot,sMonTot2,"0");
        }


        cad+="\n\n";
        cad+=String.format("%20s\n","GASTOS")+"\n";
        cad+="----------------------------------------------\n";
        cad+=String.format("%-35s%10s\n","Tipo de Gastos","Monto");
        cad+="----------------------------------------------\n";
        // The expense lines use a 35-character label and a 10-character amount, again 45 wide.
        // Descriptions are cut to 35 characters the same way as above.
        ArrayList<RptIngGas> iteLisG= RptIngGasDAO.getInstance(this).ListaCmpGastos(fechaIni,fechaFin);
        for(int j=0;j<iteLisG.size();j++){
            String sCad;
            int iLen=iteLisG.get(j).getDesIte().length();
            if(iLen>35){
                iLen=35;
            }
            sCad=iteLisG.get(j).getDesIte().substring(0,iLen);

            cad+=String.format("%-35s%10s\n",(sCad),Tools.redondearA(Double.parseDouble(""+iteLisG.get(j).getMonTot()),2));
        }
        cad+="----------------------------------------------\n";
        ArrayList<RptIngGas> iteTotG= RptIngGasDAO.getInstance(this).TotCmpGastos(fechaIni,fechaFin);
        for(int j=0;j<iteTotG.size();j++){
            cad+=String.format("%-35s%10s\n","Total",Tools.redondearA(Double.parseDouble(""+iteTotG.get(j).getMonTot()),2));
        }

        // Three extra newlines come after the report text in the data sent to the printer.
        dataImprimir=cad+"\n\n\n";

    }

    /*
    Si el tipo de impresión es 0 ejecuta el metodo de abajo y realiza una impresión directamente a través de bluetooth
    si es tipo 1 crea un pdf y llama al dialog de impresión
     */
    private void printReporte(){
        // Case 0 sends dataImprimir to the paired printer. Case 1 prints the WebView page, which
        // onCreate has already loaded.
        switch(tipoSalida){
            case 0:
                // Each step runs only if the previous one succeeded; closeBT runs only after a
                // successful open. Connecting and sending block, so they run on their own
                // thread and the screen stays free meanwhile.
                if(findBT()){
                    new Thread(() -> {
                        try {
                            if(openBT()){
                                sendData();
                                closeBT();
                            }
                        }catch (IOException ex) {
                            ex.printStackTrace();
                        }
                    }).start();
                }
                break;

            case 1:
                PrintManager printManager;
                // createPrintDocumentAdapter renders whatever the WebView currently shows. The
                // print job uses default attributes, so the system dialog decides page size and
                // margins.
                printManager = (PrintManager)getSystemService (Context.PRINT_SERVICE);
                PrintDocumentAdapter printAdapter;
                printAdapter = vtawww.createPrintDocumentAdapter();

                String jobName="Impresion de Reporte";
                printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                break;
        }
    }
    // this will find a bluetooth printer device
    boolean findBT() {
        try {
            // This runs on the UI thread, so the Toasts in this method can be shown directly.
            // Every failure path returns false, which stops printReporte before any connection is
            // attempted.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter == null) {
                Toast.makeText(this,"No se encontró un adaptador bluetooth",Toast.LENGTH_SHORT).show();
                return false;
            }
            // null2blank turns a missing saved name into an empty string. Only a non-empty name
            // replaces printerName.
            String imp= BOUtil.null2blank(Sesion.getInstance(this).getPrinterName());
            if(imp.length()>0){
                printerName=imp;
            }
            // The enable request only opens the system prompt and does not wait for an answer. The
            // search below runs right away on the adapter's current state.
            if(!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if(pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // The name must match exactly, case included. The first bonded device whose
                    // name matches is taken, and a device with a null name never matches.
                    if (printerName.equals(device.getName())) {
                        mmDevice = device;
                        break;
                    }
                }
            }
            // mmDevice is not cleared at the start of this method, so a device matched on an
            // earlier call still counts as found.
            if(mmDevice==null){
                Toast.makeText(this, "No se encontró una impresora para imprimir la información", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        } catch(Exception e) {
            Toast.makeText(this,"Ocurrió un error al buscar la impresora",Toast.LENGTH_LONG).show();
            return false;
        }
    }

    // tries to open a connection to the bluetooth printer device
    boolean openBT() throws IOException {
        try {

            // Standard SerialPortService ID
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks the calling thread until the socket connects or fails; here that
            // thread is the one printReporte starts, not the UI thread.
            mmSocket.connect();
            // Both streams come from the connected socket. sendData writes to the output stream,
            // and the listener thread reads the input stream.
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();

            // The listener is started only after the streams exist, since its loop reads
            // mmInputStream straight away.
            beginListenForData();
            return true;
        }catch (Exception e) {
            // Every failure, IOException included, is caught here, so the declared IOException
            // never leaves this method. The Toast goes through runOnUiThread because the caller is
            // the background printing thread.
            runOnUiThread(() -> Toast.makeText(this, "Error al conectarse a la impresora", Toast.LENGTH_LONG).show());
            return false;
        }
    }

    void beginListenForData() {
        try {
            // The handler is tied to the main looper, so anything posted to it runs on the UI
            // thread.
            final Handler handler = new Handler(Looper.getMainLooper());

            // this is the ASCII code for a newline character
            final byte delimiter = 10;

            // These three fields are reset before the thread starts, so each new connection starts
            // an empty line from position 0.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            workerThread = new Thread(new Runnable() {
                public void run() {
                    // The loop polls available() and never blocks in read. It ends when closeBT
                    // sets stopWorker, when the thread is interrupted, or when a stream error sets
                    // stopWorker.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // A newline byte (10) closes a line. The bytes gathered so far
                                    // are copied out, and the buffer position goes back to 0
                                    // without the newline being stored.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    }
                                    else {
                                        // Any byte other than a newline is added to the current
                                        // line in readBuffer, which holds at most 1024 bytes.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        }
                        catch (IOException ex) {
                            // Once closeBT closes the input stream, available() or read() throws,
                            // and this ends the loop even if stopWorker was already set.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // this will send text data to be printed by the bluetooth printer
    void sendData() throws IOException {
        try {
            // A one-second pause before the write and another after it, so closeBT in printReporte
            // runs about two seconds after openBT returns. InterruptedException from the sleeps is
            // caught below, with any IOException from the write.
            TimeUnit.SECONDS.sleep(1);
            // getBytes() with no argument encodes with the platform default charset, so accented
            // characters become multi-byte in UTF-8.
            mmOutputStream.write(dataImprimir.getBytes());
            TimeUnit.SECONDS.sleep(1);
            runOnUiThread(() -> Toast.makeText(this, "Se envío la impresión", Toast.LENGTH_SHORT).show());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // close the connection to bluetooth printer.
    void closeBT()throws IOException {
        // stopWorker is set first so the listener loop ends. Closing the input stream also makes
        // its pending call fail, which sets the flag again.
        stopWorker = true;
        // Both streams are closed before the socket. An IOException from any close skips the rest,
        // and printReporte's catch prints it.
        mmOutputStream.close();
        mmInputStream.close();
        mmSocket.close();
        runOnUiThread(() -> Toast.makeText(this, "Conexión cerrada",Toast.LENGTH_SHORT).show());
    }
    /**
     * Returns the current time as a java.sql.Date. It still holds the full millisecond value, so
     * the hh:mm:ss pattern in IniDirecto prints the actual time of day.
     */
    private Date fecha(){
        Date dates=new Date();
        long fechaSis=dates.getTime();
        return new java.sql.Date(fechaSis);
    }
    private String fechaFormat(Date fecha){
        // Formats only the date part, using the device locale's default date style.
        DateFormat df= DateFormat.getDateInstance();
        return df.format(fecha);
    }

    private String Redondear2 (Double num, int numDecimales){
        String output = null;
        // BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds half
        // up to 2.68. Working on the raw binary value would give 2.67.
        double newNum = BigDecimal.valueOf(num).setScale(numDecimales,BigDecimal.ROUND_HALF_UP).doubleValue();
        //Usamos símbolos americanos, para  que el separador decimal sea el punto
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
        DecimalFormat df = (DecimalFormat)nf;
        // Both ifs can run. For 0.5 the first pattern gives ".50", and the second then replaces it
        // with "0.50". 1234.5 passes only the first test and gives "1,234.50", and -3 passes only
        // the second and gives "-3.00".
        if(num > 0) {
            //positivos
            df.applyPattern("###,###.00");
            output = df.format(newNum);
        }
        if(num < 1) {
            //menores que 1
            df.applyPattern("0.00");
            output = df.format(newNum);
        }
        return output;
    }


}
