/*
 * Builds and drives a full-screen dialog that exchanges the chosen pending documents of one annex
 * for a set of new installment documents. procesarModal starts FetchValuesRest, which loads the
 * currency table, a configuration table and the target document types in the background, then
 * opens the dialog. Two nested pagers show the source balances and the installment and interest
 * inputs. Every edit ends in dibujarCuotas, which recomputes interest, splits the total into rows
 * and refreshes the summary page. The send button checks the row sum, then SendValuesRest re-reads
 * each source document and posts a single request with sources and installments.
 */
package com.dravoza.sidigeerp.services;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCanje;
import com.dravoza.sidigeerp.bean.BeanDetalleInventario;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are shared by the background tasks, the pager adapters and the listeners instead of being
 * passed around, so fill order matters: FetchValuesRest fills the lookup lists before openModal
 * runs, and the sub-tab builders bind the views that dibujarCuotas later reads.
 */
public class CanjeService {
    private Context context;
    /**
     * Used twice: as the table code that leerMaetab fetches into lstCfg, and as Param1 in the
     * generation request.
     */
    private String sParam3 = "";
    private TextView title,tituloCuotas;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private Button cancelar, enviar, edt_fec_ini;
    private EditText edt_nro_dias, edt_nro_cuotas,edt_interes_monto,edt_interes_porcentaje;
    private Spinner xTipMon;
    private AlertDialog alert;
    /**
     * One entry per source row built in buildSubTab01, each holding the balance field that
     * recalcular sums into totalPagar.
     */
    List<BeanDetalleInventario> lstEdt = new ArrayList<BeanDetalleInventario>();
    /**
     * Rebuilt on every dibujarCuotas call; enviar sums the amount fields of these rows, and
     * SendValuesRest turns each row into one generated document.
     */
    List<BeanCanje> lstCuotas = new ArrayList<BeanCanje>();
    private RelativeLayout page1;
    private ScrollView page2;
    private ScrollView subPage1, subPage2,subPage3;
    /**
     * Positions in lstDocs of the documents chosen for the exchange; every loop over the chosen
     * documents goes through these indexes.
     */
    private ArrayList<Integer> listofSelectedIndexes = new ArrayList<Integer>();
    /**
     * Currency options for the spinner, filled by setMaetabDet, with the placeholder entry with an
     * empty code at position 0.
     */
    private ArrayList<Maetabdet> lstxTipMon = new ArrayList<Maetabdet>();
    /**
     * Initial date for the emission and due-date pickers of the installment rows, shared by all
     * rows; a year of 0 marks that no such picker has been used yet.
     */
    private int cYear, cMonth, cDay;
    /**
     * Currency label for the dialog title; buildSubTab01 overwrites it per source row, so it ends
     * as the currency of the last chosen document.
     */
    private String moneda = "";
    /**
     * Sum of the source balances before interest; buildSubTab01 adds each balance once and
     * recalcular rebuilds it from the edited fields.
     */
    private Double totalPagar = 0.0;
    /**
     * totalPagar plus the interest from the last dibujarCuotas call; enviar requires the
     * installment amounts to add up to it, and it is sent as both calculated and entered total.
     */
    private Double totalPagarCalulado = 0.0;
    private Anexos selectedAnexo;
    private WebView  webViewDocument;
    private String sxTipMonDoc;
    private Double dSubTotal = 0.0;
    /**
     * Interest from the last redraw; when interest is switched on, enviar refuses to send while it
     * and dTotalImpuesto are both zero, and it is sent as DocIntTotDoc.
     */
    private Double dTotalInteres = 0.0;
    private Double dTotalImpuesto = 0.0;
    private Double dTotalGenerar = 0.0;
    /**
     * Form values outside the views: chkInteres as "true"/"false", FecIni and DocIntFecDoc as
     * dd-MM-yyyy text, NumDia, and the interest keys written on focus loss.
     */
    private HashMap<String, String> formData = new HashMap<String, String>();
    /**
     * Rows of the table named by sParam3; leerConfig reads DOC_DES and TIP_OPE from it and
     * buildSubTab03 reads GEN_INT.
     */
    private List<Maetabdet> lstCfg = new ArrayList<Maetabdet>();
    /**
     * Document types that may be generated for the chosen sources; getConfig uses only the first
     * entry and returns null when the list is empty.
     */
    private List<Maetabdet> lstDocGen = new ArrayList<Maetabdet>();
    private ArrayList<MovCab> lstDocs;
    /**
     * Document state sent to the server; stays "P" unless the field configuration reply carries a
     * header entry for xEstDoc.
     */
    private String sxEstDoc = "P";
    /**
     * Operation type from the TIP_OPE row, set in leerConfig and reused by getConfig in the second
     * task.
     */
    private String sTipoOperac = "";

    /**
     * Lists are stored by reference, not copied. The four seeded keys keep later
     * formData.get(...).equalsIgnoreCase and replaceAll calls from meeting null; NumDia starts at
     * 30 until the days field loses focus.
     */
    public CanjeService(Context context, String param, Anexos oAnexos, String sxTipMonDoc, ArrayList<Integer> indSelected, ArrayList<MovCab> lstDocs) {
        this.context = context;
        this.sParam3 = param;
        this.selectedAnexo = oAnexos;
        this.sxTipMonDoc = sxTipMonDoc;
        this.listofSelectedIndexes = indSelected;
        this.lstDocs = lstDocs;
        this.formData.put("chkInteres", "false");
        this.formData.put("DocIntFecDoc", "");
        this.formData.put("FecIni", "");
        this.formData.put("NumDia", "30");
    }

    /**
     * Entry point: the dialog is not built here but in FetchValuesRest.onPostExecute, on the UI
     * thread, once the lookup lists have been loaded.
     */
    public void procesarModal() {
        new FetchValuesRest(this.context).execute();
    }

    /**
     * Builds the dialog around layout_canje_dir; setView wires the toolbar, pager and buttons
     * before the dialog is created, and it cannot be dismissed by back or outside touch.
     */
    private void openModal() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View alertLayout = inflater.inflate(R.layout.layout_canje_dir, null);
        setView(alertLayout);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        this.alert = alertDialog.create();
        this.alert.show();
        // Sized after show() to the full screen width and 98% of its height, so the pager and the
        // summary page get the whole screen.
        this.alert.getWindow().setLayout((int) ((double) this.context.getResources().getDisplayMetrics().widthPixels * 1.0), (int) ((double) this.context.getResources().getDisplayMetrics().heightPixels * .98));
        // Clearing these window flags lets the soft keyboard open for the text fields inside the
        // dialog.
        this.alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    /**
     * Recomputes interest and totals from the current inputs, clears and redraws one row per
     * installment, and stores the totals that enviar and SendValuesRest read. It needs page2,
     * tituloCuotas, webViewDocument and the sub-tab fields already bound, and is called after each
     * relevant edit.
     */
    private void dibujarCuotas() {

        LinearLayout lMain;
        lMain = (LinearLayout) this.page2.findViewById(R.id.lstCuotas);
        lMain.removeAllViews();

        // An empty or non-numeric days field counts as 0, which puts every due date on the start
        // date.
        int cntDias = 0;
        try {
            cntDias = Integer.parseInt(this.edt_nro_dias.getText().toString());
        } catch (NumberFormatException nfe) {
        }
        ;

        // An empty or non-numeric count gives 0 installments, so no rows are drawn and enviar's
        // sum check fails unless the total is zero.
        int cntCuotas = 0;
        try {
            cntCuotas = Integer.parseInt(this.edt_nro_cuotas.getText().toString());
        } catch (NumberFormatException nfe) {
        }
        ;

        // Pads the count to two digits, so 3 installments shows "LISTA DE CUOTAS [ 03 ]".
        tituloCuotas.setText("LISTA DE CUOTAS [ " + String.format("%02d", cntCuotas) +" ]");

        // The start date is read back from the button text, which both the picker and
        // setDefaultValueDate write in dd-MM-yyyy.
        Date fecIni = BOUtil.strTodate(this.edt_fec_ini.getText().toString(), "dd-MM-yyyy");
        Calendar calFecIni = new GregorianCalendar();
        calFecIni.setTime(fecIni);

        SimpleDateFormat sdfFecha = new SimpleDateFormat("dd-MM-yyyy");
        // Every row's emission date starts as the start date; only its picker can change it per
        // row.
        String fechaFecEmi = sdfFecha.format(calFecIni.getTime());

        // A second calendar from the same start date is reset to it for each row, so each due date
        // counts from the start, not from the previous row.
        Date fecSuma = BOUtil.strTodate(this.edt_fec_ini.getText().toString(), "dd-MM-yyyy");
        Calendar calSuma = new GregorianCalendar();
        calSuma.setTime(fecSuma);

        // Double division, so 0 installments gives an infinite or undefined value here instead of
        // an exception.
        double montoPorCuota = ((double) this.totalPagar / (cntCuotas));

        // Daily interest on one installment from the stored percentage: with 1000 to pay in 2
        // installments at 3%, 500 * 3 / 100 / 30 = 0.5 per day.
        double interesPorDia = ((montoPorCuota * ( BOUtil.null2Double(this.formData.get("__INTERES_PORCENTAJE__")) )) / 100 ) / 30d;
        double saldo = (double) this.totalPagar;
        // Fixed interest amount plus daily interest times the header days: with an amount of 10,
        // 30 days and 0.5 per day, 10 + 30 * 0.5 = 25.
        double intereses = BOUtil.null2Double(this.edt_interes_monto) + (BOUtil.null2Double(this.edt_nro_dias) * interesPorDia);
        double interesMonto = BOUtil.null2Double(this.edt_interes_monto);

        // With the interest box unchecked the interest is dropped, so the total to generate equals
        // totalPagar.
        if( !this.formData.get("chkInteres").equalsIgnoreCase( "true" ) ) {
            intereses = 0;
            interesMonto = 0;
        }

        double total = this.totalPagar + intereses;

        this.totalPagarCalulado = this.totalPagar + intereses;

        title.setText("TOTAL A PAGAR [" + moneda + "] " +  Tools.redondearA(this.totalPagarCalulado, 2));

        this.lstCuotas.clear();

        double acumulado = 0;
        // Even share of the total including interest; with 100 and 3 installments it is 33.333...
        double totalDocCuota = ( this.totalPagar + intereses ) / cntCuotas;

        // US symbols force a dot as decimal separator so Double.valueOf can parse the text; "#.##"
        // rounds half-even to two decimals, so 33.333... becomes 33.33.
        DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));

        // with no installments the per-installment amount is not defined
        double totalDocRedondeado = cntCuotas > 0 ? Double.valueOf(df.format(totalDocCuota)) : 0;

        for (int y = 0; y < cntCuotas; y++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            LinearLayout template = (LinearLayout) inflater.inflate(R.layout.layout_template_item_cuota, null, false);

            BeanCanje beanDet = new BeanCanje();

            final EditText correlativo = (EditText) template.findViewById(R.id.correlativo);
            final EditText monto = (EditText) template.findViewById(R.id.monto);
            final EditText dias = (EditText) template.findViewById(R.id.dias);
            final Button fecEmi = (Button) template.findViewById(R.id.fecEmi);
            final Button fecVen = (Button) template.findViewById(R.id.fecVen);
            final EditText nomDia = (EditText) template.findViewById(R.id.nomDia);

            correlativo.setEnabled(false);
            correlativo.setFocusable(false);
            correlativo.setInputType(InputType.TYPE_NULL);
            correlativo.setText(String.format("%06d", (y + 1)));

            // Every row starts at the rounded share; the branches below keep a running sum so the
            // last row takes whatever rounding left over.
            double totalItem = totalDocRedondeado;

            // With 100 in 3 installments: row 1 gives 33.33 (sum 33.33), row 2 gives 33.33 (sum
            // 66.66), the last gives 100 - 66.66 = 33.34, so the rows add up to the total exactly.
            if (y >= 1) {
                if (y == (cntCuotas - 1)) {
                    totalItem = ( total ) - acumulado;
                } else {
                    acumulado = acumulado + totalDocRedondeado;
                }
            } else {
                acumulado = acumulado + totalItem;
            }

            monto.setText(Tools.redondearA(totalItem, 2));
            // Each row's days field starts with the header value; editing it moves only that row's
            // due date.
            dias.setText(BOUtil.null2blank(this.edt_nro_dias));
            fecEmi.setText(fechaFecEmi);
            // Each due date is days*(y+1) after the start date: with 30 days, +30, +60, +90.
            calSuma.setTime(fecSuma);
            calSuma.add(Calendar.DATE, (cntDias * (y + 1)));
            fecVen.setText(sdfFecha.format(calSuma.getTime()));
            nomDia.setText(BOUtil.getNameOfDay(calSuma.get(Calendar.DAY_OF_WEEK)));

            // Editing a row's days resets its due date to the start date plus that number, not
            // multiplied by the row position.
            dias.addTextChangedListener(new TextWatcher() {

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // With days 45 the due date becomes the start date plus 45 days and the
                    // weekday name is refreshed to match.
                    Date dSumDet = BOUtil.strTodate(edt_fec_ini.getText().toString(), "dd-MM-yyyy");
                    Calendar cSumDet = new GregorianCalendar();
                    cSumDet.setTime(dSumDet);
                    cSumDet.add(Calendar.DATE, BOUtil.null2Int(dias));

                    fecVen.setText(sdfFecha.format(cSumDet.getTime()));
                    nomDia.setText(BOUtil.getNameOfDay(cSumDet.get(Calendar.DAY_OF_WEEK)));
                }
            });

            /**
             E M I S I O N
             **/

            fecEmi.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // On the first use of any row picker it opens on the start date; after that it
                    // opens on this row's emission date.
                    if (cYear == 0) {
                        Date d = BOUtil.strTodate(edt_fec_ini.getText().toString(), "dd-MM-yyyy");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        cYear = cal.get(Calendar.YEAR);
                        cMonth = cal.get(Calendar.MONTH);
                        cDay = cal.get(Calendar.DAY_OF_MONTH);
                    } else {
                        Date d = BOUtil.strTodate(fecEmi.getText().toString(), "dd-MM-yyyy");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        cYear = cal.get(Calendar.YEAR);
                        cMonth = cal.get(Calendar.MONTH);
                        cDay = cal.get(Calendar.DAY_OF_MONTH);
                    }
                    // The picker's month is 0-based, like Calendar, so its values go straight into
                    // calendar.set.
                    DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                            cYear = selectedyear;
                            cMonth = selectedmonth;
                            cDay = selectedday;

                            Calendar calendar = Calendar.getInstance();
                            // Calendar.set keeps the current time of day; only the dd-MM-yyyy text
                            // is kept, so that time is dropped.
                            calendar.set(cYear, cMonth, cDay);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            String nueva_fecha = sdf.format(calendar.getTime());
                            fecEmi.setText(nueva_fecha);
                        }
                    }, cYear, cMonth, cDay);
                    mDatePicker.setTitle("Seleccionar");
                    mDatePicker.show();
                }
            });

            /**
             V E N C I M I E N T O
             **/

            fecVen.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The due-date picker opens on the row's current due date.
                    if (cYear == 0) {
                        Date d = BOUtil.strTodate(fecVen.getText().toString(), "dd-MM-yyyy");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        cYear = cal.get(Calendar.YEAR);
                        cMonth = cal.get(Calendar.MONTH);
                        cDay = cal.get(Calendar.DAY_OF_MONTH);
                    } else {
                        Date d = BOUtil.strTodate(fecVen.getText().toString(), "dd-MM-yyyy");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        cYear = cal.get(Calendar.YEAR);
                        cMonth = cal.get(Calendar.MONTH);
                        cDay = cal.get(Calendar.DAY_OF_MONTH);
                    }
                    DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                            cYear = selectedyear;
                            cMonth = selectedmonth;
                            cDay = selectedday;

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(cYear, cMonth, cDay);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                            String nueva_fecha = sdf.format(calendar.getTime());
                            fecVen.setText(nueva_fecha);
                            nomDia.setText(BOUtil.getNameOfDay(calendar.get(Calendar.DAY_OF_WEEK)));

                            // After a due date is picked, the days field is rewritten with its
                            // distance from the start date.
                            Date dInicio = BOUtil.strTodate(edt_fec_ini.getText().toString(), "dd-MM-yyyy");

                            Calendar calInicio = new GregorianCalendar();
                            calInicio.setTime(dInicio);

                            // Both dates are rebuilt from year, month and day alone, dropping the
                            // time of day before the difference is taken.
                            Date date1 = new Date(calInicio.get(Calendar.YEAR), calInicio.get(Calendar.MONTH), calInicio.get(Calendar.DAY_OF_MONTH));
                            Date date2 = new Date(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

                            long date1InMs = date1.getTime();
                            long date2InMs = date2.getTime();
                            long timeDiff;
                            // The difference is taken as an absolute value, so a due date before
                            // the start date also gives a positive day count.
                            if (date1InMs > date2InMs) {
                                timeDiff = date1InMs - date2InMs;
                            } else {
                                timeDiff = date2InMs - date1InMs;
                            }
                            // Integer division by 86,400,000 ms truncates: a due date 30 days
                            // after the start gives 30.
                            int daysDiff = (int) (timeDiff / (1000 * 60 * 60 * 24));

                            // Setting the text fires this row's days watcher, which recomputes the
                            // due date as start plus days, so the date and the days stay
                            // consistent.
                            dias.setText(daysDiff + "");


                        }
                    }, cYear, cMonth, cDay);
                    mDatePicker.setTitle("Seleccionar");
                    mDatePicker.show();
                }
            });

            // The bean keeps the views themselves, so amounts and dates edited after drawing are
            // what enviar checks and SendValuesRest sends.
            lMain.addView(template);

            beanDet.setCorrelativo(correlativo);
            beanDet.setMonto(monto);
            beanDet.setDias(dias);
            beanDet.setFecEmi(fecEmi);
            beanDet.setFecVen(fecVen);
            beanDet.setNomDia(nomDia);

            this.lstCuotas.add(beanDet);

        }

        // The stored totals follow the last redraw; dTotalInteres is what enviar checks when
        // interest is switched on.
        this.dSubTotal = saldo;
        this.dTotalInteres = intereses;
        this.dTotalGenerar = total;

        renderWebDocument(saldo, intereses, total);

    }

    /**
     * Shows the balance, interest and total to generate as a one-table HTML page in the summary
     * web view, each rounded to two decimals.
     */
    private void renderWebDocument(  double saldo, double intereses , double total) {

        Double top =  0.0;
        if(Double.valueOf(top )  < 0){
            top =0.0;
        }
        String sHtml = "<html>\n" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\">" +
                "        <title>Totales</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "</head>";

        sHtml = sHtml +  "  <body style='overflow: auto;overflow-y: hidden;;top:0;'>";
        sHtml = sHtml +  "<center> <table style='width:95%;border:1px solid black;border-collapse: collapse; font-size:10px;'>  <tr>  <th class='th_total' style='height:25px;background-color:silver;'><label style='padding-left:3px;padding-right:3px;text-align:right;font-size:12px;'>Saldos: " + Tools.redondearAll( saldo,2)  + " &nbsp;&nbsp;/&nbsp;&nbsp; Intereses: " + Tools.redondearAll( intereses ,2)+ " &nbsp;&nbsp;</label></th>  </tr>  <tr>  <td style='height:25px;background-color:ebebe4;text-align:center;'><label style='padding-left:3px;padding-right:3px;width:100%;text-align:right;font-size:12px;'>Total a generar : " + Tools.redondearAll( total ,2) + "</label></td> </tr>  </table> </center>" ;

        sHtml = sHtml + "" ;

        sHtml = sHtml +  "</body> </html>";

        // Loads the markup as a page whose base is the app's asset folder, as UTF-8 HTML.
        webViewDocument.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
    }

    /**
     * Percentage of totalPagar from the percentage field: 1000 at 3 gives 30; zero, negative or
     * empty percentages give 0.
     */
    private double calcularInteres(){
        Double interesCalculado =  0.0;
        Double porcentaje = BOUtil.null2Double(this.edt_interes_porcentaje);
        if( porcentaje > 0.0 ) {
            interesCalculado = ( this.totalPagar * porcentaje / 100);
        }
        return interesCalculado;
    }

    /**
     * Binds the dialog's toolbar, pager and buttons; the pager adapter builds the tab pages lazily
     * when the pager asks for them.
     */
    private void setView(View view) {
        title = (TextView) view.findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        title.setText("CONFIRMAR PAGO");
        viewPager.setAdapter(new MainPageAdapter());
        cancelar = (Button) view.findViewById(R.id.cancelar);

        enviar = (Button) view.findViewById(R.id.enviar);
        // Validates before asking for confirmation; either failing check shows a message and
        // leaves the dialog open for correction.
        enviar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Double total = 0.0;
                // The installment amounts are summed as typed, less the thousands commas they
                // are drawn with, so the user can edit them after they are drawn.
                for (BeanCanje inv : lstCuotas) {
                    total =  total + BOUtil.null2Double(inv.getMonto().getText().toString().replace(",", ""));
                }


                // The sum, rounded to two decimals, must equal the calculated total.
                if (!Tools.redondearA(total, 2).equals(Tools.redondearA(totalPagarCalulado, 2))) {
                    BOUtil.alertView(context, "Validar", "La suma de los montos ingresados debe ser igual al total a generar. ");
                    return;
                }

                // With interest switched on, the last redraw must have produced an interest or tax
                // total; a zero percentage and zero amount fail here.
                if( formData.get("chkInteres").equalsIgnoreCase( "true" ) ){
                    if( dTotalImpuesto ==  0.0  &&  dTotalInteres ==  0.0 ) {
                        BOUtil.alertView(context, "Validar", "Debe ingresar Interes por monto o porcentaje.");
                        return;
                    }
                }

                // Nothing is sent until the user confirms; only the positive button starts
                // SendValuesRest.
                android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(context);
                alertDialog.setTitle("Confirmar ");
                alertDialog.setMessage("Desea generar los documentos  ? ");
                alertDialog.setPositiveButton("SI   ",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                 new SendValuesRest(context).execute();
                            }
                        });
                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
            }
        });

        cancelar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Hides the dialog without dismissing it; its views and the lists bound to them
                // stay in memory.
                alert.hide();
            }
        });
    }

    /**
     * Outer pager with the source tab and the installment summary tab. Each page is inflated and
     * built once, then kept in a field, so rebuilding a page reuses the same view and its state.
     */
    class MainPageAdapter extends PagerAdapter {
        public Object instantiateItem(ViewGroup collection, int position) {
            View view = null;
            switch (position) {
                case 0:
                    if (page1 == null) {
                        page1 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_canje_tab01, null);
                        // The nested pager of sub-tabs is set up only on the first inflation of
                        // page1.
                        buildTab01();
                    }
                    view = page1;
                    break;
                case 1:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.dialog_canje_tab02, null);
                        buildTab02();
                    }
                    view = page2;
                    break;
            }
            ((ViewPager) collection).addView(view, 0);

            return view;
        }

        @Override
        public int getCount() {
            // Fixed at two pages: 0 for source and settings, 1 for the installment list and
            // summary.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";
            if (position == 0) {
                titulo = "Documentos";
            } else {
                titulo = "Documentos a generar";
            }

            return titulo;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // A page's key is its view, so the match is by identity.
            return arg0 == ((View) arg1);
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        /***
         * dialog_canje_tab01 -> tab1
         */

        public void buildTab01() {
            // page1 has its own tab strip and pager, holding the origin, installments and interest
            // sub-tabs.
            TabLayout subTabLayout = (TabLayout) page1.findViewById(R.id.tabs);
            ViewPager subViewPager = (ViewPager) page1.findViewById(R.id.viewpager);
            subTabLayout.setupWithViewPager(subViewPager);
            subViewPager.setAdapter(new SubPageAdapter());
        }

        /***
         * dialog_canje_tab02 -> tab2
         */

        public void buildTab02() {
            // Binds the two views dibujarCuotas writes to; page2 must exist before any redraw or
            // those writes have no target.
            tituloCuotas = (TextView) page2.findViewById(R.id.tituloCuotas);
            webViewDocument = (WebView) page2.findViewById(R.id.webViewDocument);
        }

        /**
         * Inner pager over the three sub-tabs; like the outer adapter it caches each page in a
         * field and builds it once.
         */
        class SubPageAdapter extends PagerAdapter {

            /**
             * Date last chosen in the start-date picker; 0 means none yet, so the picker opens on
             * today.
             */
            private int mYear, mMonth, mDay;

            public SubPageAdapter() {
                super();
                mYear = 0;
                mMonth = 0;
                mDay = 0;
            }

            public Object instantiateItem(ViewGroup collection, int position) {
                View view = null;
                switch (position) {
                    case 0:
                        if (subPage1 == null) {
                            subPage1 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.dialog_canje_sub_tab01, null);
                            buildSubTab01();
                        }
                        view = subPage1;
                        break;
                    case 1:
                        if (subPage2 == null) {
                            subPage2 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.dialog_canje_sub_tab02, null);
                            buildSubTab02();
                        }
                        view = subPage2;
                        break;
                    case 2:
                        if (subPage3 == null) {
                            subPage3 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.dialog_canje_sub_tab03, null);
                            buildSubTab03();
                        }
                        view = subPage3;
                        break;
                }
                ((ViewPager) collection).addView(view, 0);

                return view;
            }

            @Override
            public int getCount() {
                // Three sub-tabs: origin, installments and interest, in that order.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String titulo = "";
                if (position == 0) {
                    titulo = "Origen";
                } else if (position == 1) {
                    titulo = "Cuotas";
                } else {
                    titulo = "Intereses";
                }

                return titulo;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == ((View) arg1);
            }

            @Override
            public void destroyItem(View collection, int position, Object view) {
                ((ViewPager) collection).removeView((View) view);
            }

            /*************
             * BUILD PAGE 1
             *************/

            public void buildSubTab01() {
                // Draws one row per chosen document and adds its balance to totalPagar; since the
                // page is built once, the balances are added once.
                LinearLayout lMain;
                lMain = (LinearLayout) subPage1.findViewById(R.id.lDetail);
                TextView tituloNomAne = (TextView) subPage1.findViewById(R.id.tituloNomAne);
                TextView tituloCodAne = (TextView) subPage1.findViewById(R.id.tituloCodAne);
                tituloNomAne.setText(selectedAnexo.getNomAne());
                tituloCodAne.setText(selectedAnexo.getCodAne());
                for (int y = 0; y < listofSelectedIndexes.size(); y++) {

                    // The stored index picks the document out of lstDocs, so every index must be
                    // valid there.
                    MovCab selectedDoc = lstDocs.get(listofSelectedIndexes.get(y));
                    moneda = selectedDoc.getxTipMon();

                    int nroItem = y + 1;

                    LayoutInflater inflater = LayoutInflater.from(context);
                    LinearLayout template = (LinearLayout) inflater.inflate(R.layout.layout_template_item_pago, null, false);
                    BeanDetalleInventario beanDet = new BeanDetalleInventario();
                    // Only direct children of the row and one level inside each RelativeLayout
                    // child are visited.
                    int mCount = template.getChildCount();
                    for (int i = 0; i < mCount; i++) {
                        View mChild = template.getChildAt(i);
                        if (mChild instanceof TextView) {
                            ((TextView) mChild).setText(nroItem + " - " + selectedDoc.getCodDoc() + "-" + selectedDoc.getNumDoc());
                        } else if (mChild instanceof RelativeLayout) {
                            RelativeLayout rl = (RelativeLayout) mChild;
                            int mCount1 = rl.getChildCount();
                            for (int z = 0; z < mCount1; z++) {
                                View mChildRL = rl.getChildAt(z);
                                // EditText is a subclass of TextView, so this test must come
                                // first; swapped, the balance field would be filled as a label and
                                // never summed.
                                if (mChildRL instanceof EditText) {
                                    ((EditText) mChildRL).setText("" + selectedDoc.getSalDoc());
                                    // Each balance adds into the running total: rows of 100 and
                                    // 250.5 give 350.5.
                                    totalPagar = totalPagar + (new Double(selectedDoc.getSalDoc()));
                                    beanDet.setEdt((EditText) mChildRL);

                                    // Captured per row so recalcular titles the total with the
                                    // currency of the row that was edited.
                                    final String finalMoneda = moneda;
                                    ((EditText) mChildRL).addTextChangedListener(new TextWatcher() {

                                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                        }

                                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        }

                                        public void afterTextChanged(Editable s) {
                                            // Each edit of a balance recomputes the total and
                                            // redraws the installments.
                                            recalcular(finalMoneda);
                                            int z = s.toString().trim().length();
                                        }
                                    });

                                } else if (mChildRL instanceof TextView) {
                                    ((TextView) mChildRL).setText(selectedDoc.getxTipMon() + " - " + selectedDoc.getSalDoc());
                                }
                            }
                        }
                    }

                    lMain.addView(template);
                    lstEdt.add(beanDet);


                }

                // This title is the total before interest; the first redraw rewrites it with
                // interest included.
                title.setText("TOTAL A PAGAR [" + moneda + "] " + Tools.redondearA(totalPagar,2));
            }



            /**
             * Binds the days, installment count, start date and currency inputs, sets their
             * defaults, and draws the first installment list.
             */
            private void buildSubTab02() {
                edt_nro_dias = (EditText) subPage2.findViewById(R.id.edt_nro_dias);
                edt_nro_cuotas = (EditText) subPage2.findViewById(R.id.edt_nro_cuotas);
                edt_fec_ini = (Button) subPage2.findViewById(R.id.edt_fec_ini);
                edt_fec_ini.setInputType(InputType.TYPE_NULL);
                // Redraws on focus loss rather than per keystroke; the days are also stored in
                // formData because the request sends that value for every installment.
                edt_nro_dias.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            formData.put("NumDia", edt_nro_dias.getText().toString());
                            dibujarCuotas();
                        }
                    }
                });

                edt_nro_cuotas.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            dibujarCuotas();
                        }
                    }
                });

                edt_fec_ini.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final Calendar mcurrentDate = Calendar.getInstance();
                        // The first open starts on today; later opens reuse the last chosen date.
                        if (mYear == 0) {
                            mYear = mcurrentDate.get(Calendar.YEAR);
                            mMonth = mcurrentDate.get(Calendar.MONTH);
                            mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                        }
                        DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                                mYear = selectedyear;
                                mMonth = selectedmonth;
                                mDay = selectedday;

                                Calendar calendar = Calendar.getInstance();
                                calendar.set(mYear, mMonth, mDay);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String nueva_fecha = sdf.format(calendar.getTime());
                                edt_fec_ini.setText(nueva_fecha);
                                // The chosen date is kept both as button text, which dibujarCuotas
                                // parses, and in formData, which goes into the request.
                                formData.put("FecIni", nueva_fecha);
                                dibujarCuotas();

                            }
                        }, mYear, mMonth, mDay);
                        mDatePicker.setTitle("Seleccionar");
                        mDatePicker.show();
                    }
                });

                // Must run before the first dibujarCuotas, which parses this button's text as the
                // start date.
                setDefaultValueDate(edt_fec_ini);

                formData.put("FecIni", edt_fec_ini.getText().toString());

                xTipMon = (Spinner) subPage2.findViewById(R.id.xTipMon);
                spnMaeTabAdapter adapterxTipMon = new spnMaeTabAdapter(context, lstxTipMon);
                xTipMon.setAdapter(adapterxTipMon);

                // Selects the currency of the source documents; the spinner is then locked, so the
                // target currency always matches it.
                setValue2Spinner(xTipMon, lstxTipMon, sxTipMonDoc);

                xTipMon.setEnabled(false);

                // First draw, using the default start date, NumDia's field value and whatever
                // count the field holds.
                dibujarCuotas();
            }

            /**
             * Binds the interest inputs: the checkbox that turns interest on, the fixed amount,
             * the percentage and the interest document date.
             */
            private  void buildSubTab03(){
                LinearLayout lCamposExtra = (LinearLayout) subPage3.findViewById(R.id.lCamposExtra);
                CheckBox ckGenDocInteres = (CheckBox) subPage3.findViewById(R.id.ckGenDocInteres);
                boolean  isCkGenDocInt = false;
                for( Maetabdet mGenInt : lstCfg ){
                    // The checkbox is enabled only by a GEN_INT row that is active ("1" or "true")
                    // and whose auxiliary value is "S"; without one, interest cannot be switched
                    // on.
                    if (mGenInt.getCodIte().equalsIgnoreCase("GEN_INT") && (mGenInt.getActivo().equalsIgnoreCase("1") || mGenInt.getActivo().equalsIgnoreCase("true")) && (mGenInt.getDesAux().equalsIgnoreCase("S")) ) {
                        isCkGenDocInt = true;  break;
                    }
                }
                ckGenDocInteres.setEnabled( isCkGenDocInt  ) ;

                edt_interes_monto = (EditText) subPage3.findViewById(R.id.edt_interes_monto);
                edt_interes_porcentaje = (EditText) subPage3.findViewById(R.id.edt_interes_porcentaje);

                Button edt_fec_doc = (Button) subPage3.findViewById(R.id.edt_fec_doc);

                // The interest document date defaults to today and is stored at once, so the
                // request carries a date even if the picker is never used.
                setDefaultValueDate(  edt_fec_doc );

                formData.put("DocIntFecDoc", edt_fec_doc.getText().toString());

                edt_fec_doc.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Date d = BOUtil.strTodate(edt_fec_doc.getText().toString(), "dd-MM-yyyy");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        cYear = cal.get(Calendar.YEAR);
                        cMonth = cal.get(Calendar.MONTH);
                        cDay = cal.get(Calendar.DAY_OF_MONTH);

                        DatePickerDialog mDatePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                                mYear = selectedyear;
                                mMonth = selectedmonth;
                                mDay = selectedday;

                                Calendar calendar = Calendar.getInstance();
                                calendar.set(mYear, mMonth, mDay);
                                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                                String nueva_fecha = sdf.format(calendar.getTime());
                                edt_fec_doc.setText(nueva_fecha);

                                // The request sends this value with dashes changed to slashes.
                                formData.put("DocIntFecDoc", nueva_fecha);

                            }
                        }, mYear, mMonth, mDay);
                        mDatePicker.setTitle("Seleccionar");
                        mDatePicker.show();
                    }
                });

                // The stored value is kept in formData, but dibujarCuotas reads the fixed amount
                // straight from this field.
                edt_interes_monto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            formData.put("__INTERES_MONTO__", BOUtil.null2blank(edt_interes_monto) );
                            dibujarCuotas();
                        }
                    }
                });

                // This key is the one dibujarCuotas reads for the daily interest, so the
                // percentage takes effect only after the field loses focus.
                edt_interes_porcentaje.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (!hasFocus) {
                            formData.put("__INTERES_PORCENTAJE__", BOUtil.null2blank( edt_interes_porcentaje ) );
                            dibujarCuotas();
                        }
                    }
                });

                // Toggles the interest flag and the extra fields' visibility, then redraws so the
                // totals include or drop the interest.
                ckGenDocInteres.setOnClickListener(new CheckBox.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (((CheckBox) view).isChecked()) {
                            formData.put("chkInteres", "true");
                            lCamposExtra.setVisibility(View.VISIBLE);
                        } else {
                            formData.put("chkInteres", "false");
                            lCamposExtra.setVisibility(View.GONE);
                        }
                        dibujarCuotas();
                    }
                });

            }

            /**
             * Writes today's date in the dd-MM-yyyy form that the rest of this class parses.
             */
            private void setDefaultValueDate(Button btn){
                DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                Date fecha = new Date();
                btn.setText(dateFormat.format(fecha));
            }

            /**
             * Case-insensitive match on the item code; when several match, the last one wins, and
             * with no match the spinner stays on its placeholder.
             */
            private void setValue2Spinner(Spinner view, ArrayList<Maetabdet> lstData, String sValue) {
                int iSel = -1;
                for (int i = 0; i < lstData.size(); i++) {
                    Maetabdet d = lstData.get(i);
                    if (d.getCodIte().equalsIgnoreCase(sValue)) {
                        iSel = i;
                    }
                }
                if (iSel > -1) {
                    view.setSelection(iSel);
                }
            }

            /**
             * Rebuilds totalPagar from the balance fields as edited, then redraws so installments
             * and interest follow the new total.
             */
            private void recalcular(String moneda) {
                totalPagar = 0.0;
                for (int z = 0; z < lstEdt.size(); z++) {

                    BeanDetalleInventario dt = lstEdt.get(z);
                    dt.getEdt();
                    try {

                        // Text that does not parse is skipped: an empty field or "1,000" throws
                        // and adds nothing.
                        Double monto = Double.parseDouble(BOUtil.null2blank(dt.getEdt().getText().toString()));
                        totalPagar += monto;

                    } catch (NumberFormatException nfe) {

                    }

                }
                title.setText("TOTAL A PAGAR [" + moneda + "] " + Tools.redondearA(totalPagar, 2));
                // The redraw rewrites the title with the interest included.
                dibujarCuotas();
            }
        }




    }

    /**
     * REST
     */

    public class FetchValuesRest extends AsyncTask<Void, Void, Void> {
        /**
         * Loads everything the dialog needs before it is shown, with a blocking progress dialog
         * while it runs.
         */
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        /**
         * Set at the start of doInBackground; onPostExecute opens the dialog when it is true.
         */
        private boolean isjson;

        public FetchValuesRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        /**
         * Order matters: leerMaetab fills lstCfg, which leerConfig then reads for the target
         * document and the operation type.
         */
        protected Void doInBackground(Void... arg0) {
            this.isjson = true;
            lstCfg.clear();
            lstDocGen.clear();
            setMaetabDet(lstxTipMon, "XTIPMON");
            leerMaetab(sParam3);
            leerConfig();
            return null;
        }

        /**
         * Reads the state to use for new documents, then asks the server which document types can
         * be generated from the chosen source codes.
         */
        private  void leerConfig(){
            String url;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();

            url =   Sesion.getInstance(mContext).getServerDocumentosRest() +  "/ObtenerCampos";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");

            String sDoc = "";
            // When a code appears more than once in lstCfg, the last row's value wins.
            for (Maetabdet m : lstCfg) {
                if (m.getCodIte().equalsIgnoreCase("DOC_DES")) {
                    sDoc = m.getDesAux();
                }
                if (m.getCodIte().equalsIgnoreCase("TIP_OPE")) {
                    sTipoOperac = m.getDesAux();
                }
            }
            String json = sh.fetchDataCfgDoc00( url ,  sDoc );
            if (json != null &&  json != null &&  json.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONObject(json).getJSONArray("lstDetalle");
                    for ( int i = 0 ; i < tabDocs.length();  i++ ) {
                        JSONObject obj = tabDocs.getJSONObject( i );
                        // Only header entries are read, and only their xEstDoc field replaces the
                        // default state.
                        if (obj.getString("CabDet").equalsIgnoreCase("CAB")  ) {
                            if (obj.getString("Campo").equalsIgnoreCase("xEstDoc") ) {
                                sxEstDoc = obj.getString("Valor");
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            try {
                String sCodDocDes = "";
                // Collects the distinct source codes, case-insensitive and in order: chosen
                // documents coded FA, FA, BV give "FA,BV".
                for (int y = 0; y < listofSelectedIndexes.size(); y++) {
                    MovCab selectedDoc = lstDocs.get(listofSelectedIndexes.get(y));
                    String[] parts = sCodDocDes.split(",");
                    boolean existe = false;
                    for (String s : parts) {
                        if (s.equalsIgnoreCase(selectedDoc.getCodDoc())) {
                            existe = true;
                        }
                    }
                    if (!existe) {
                        sCodDocDes = sCodDocDes + selectedDoc.getCodDoc() + ",";
                    }
                }

                // Drops the trailing comma left by the loop.
                if (sCodDocDes.length() > 0) {
                    sCodDocDes = sCodDocDes.substring(0, sCodDocDes.length() - 1);
                }

                url =   Sesion.getInstance(mContext).getServerDocumentosRest() +  "/ObtenerDocumentosGenerarGr";
                JSONObject j = new JSONObject();
                j.put("TipoOperac" , sTipoOperac );
                j.put("CodDoc" , sCodDocDes );
                j.put("xEstDoc" , sxEstDoc  );

                // On a failed post or empty reply lstDocGen stays empty, so getConfig later
                // returns null and sending reports that no exchange type was found.
                boolean isSend = sh.postPaquetes(url, j.toString());
                if (!isSend) {
                    return;
                }

                json = sh.getRpta();
                if (json == null ||  json == null) {
                    return;
                }
                if (json.length() <= 0) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            try {
                // Each reply row becomes an option whose code is DOCORG and whose description is
                // DESCRI.
                JSONArray tabDocs = new JSONObject(json).getJSONArray("tabdoc");

                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject obj = tabDocs.getJSONObject(i);
                    Maetabdet m = new Maetabdet();
                    m.setCodIte(obj.getString("DOCORG"));
                    m.setDesIte(obj.getString("DESCRI"));
                    lstDocGen.add(m);
                }

            } catch (JSONException e) {
            }

        }



        /**
         * Fetches the named table and fills lstCfg with its rows; a failed fetch or bad JSON
         * leaves lstCfg empty.
         */
        private void leerMaetab(String sMaetab) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getMaetab();
            String jsonStr = sh.fetchMaetab(url, sMaetab, "A");

            // Cleared again here so the list holds only this fetch's rows, whatever ran before.
            lstCfg.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStr).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

                    }
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                            maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
                            maetab.setDesAux(BOUtil.null2blank(c.get("desAux").toString()));
                            maetab.setDesAux1(BOUtil.null2blank(c.get("desAux1").toString()));
                            maetab.setParam1(BOUtil.null2blank(c.get("param1").toString()));
                            maetab.setActivo(BOUtil.null2blank(c.get("activo").toString()));

                            lstCfg.add(maetab);
                        }
                    }
                } catch (final JSONException e) {
                }
            }
        }

        /**
         * Fills a spinner list from the named table, starting with a placeholder whose code is
         * empty.
         */
        private void setMaetabDet(ArrayList<Maetabdet> lstData, String sCodTab) {

            lstData.clear();

            // The placeholder keeps spinner position 0 reserved; setValue2Spinner leaves it
            // selected when no code matches.
            Maetabdet maetab0 = new Maetabdet();
            maetab0.setCodIte("");
            maetab0.setDesIte("-- SELECCIONAR -- ");
            lstData.add(maetab0);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getMaetab();
            String jsonStr = sh.fetchMaetab(url, sCodTab, "A");

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStr).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

                    }
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                            maetab.setDesIte(BOUtil.null2blank(c.get("desIte").toString()));
                            maetab.setDesAux(BOUtil.null2blank(c.get("desAux").toString()));
                            maetab.setParam1(BOUtil.null2blank(c.get("param1").toString()));
                            maetab.setActivo(BOUtil.null2blank(c.get("activo").toString()));

                            try {
                                // A missing or non-numeric numEntDe leaves the field at its
                                // default without dropping the row.
                                maetab.setNumEntDe(Integer.parseInt(BOUtil.null2blank(c.get("numEntDe").toString())));
                            } catch (Exception e) {
                            }

                            lstData.add(maetab);
                        }
                    }
                } catch (final JSONException e) {

                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (this.isjson) {
                openModal();
            } else {
                // The error branch reads the reply text as a JSON status and message; text that is
                // not JSON is shown raw.
                try {
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds and posts the generation request from the dialog's state, then reports the outcome;
     * runs only after the user confirms in enviar.
     */
    public class SendValuesRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        /**
         * Stays false unless the generation call reports success, so every early return leads
         * onPostExecute to its error branch.
         */
        private boolean isjson;

        public SendValuesRest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();

                // If no currency matched the document's code, this is the placeholder and its
                // empty code is sent.
                Maetabdet mTipMon = (Maetabdet) xTipMon.getSelectedItem();

                CfgDoc00 docDes  = this.getConfig(   );


                // A null config means no target type or no server reply; the task stops here
                // before any source document is read.
                if( docDes == null ){
                    this.isjson = false;
                    this.jsonStr = BOUtil.returnJsonMessage("Error", "No se encontro el TIPCANJE para los documentos seleccionados." );
                    return null;
                }

                JSONObject j = new JSONObject();
                j.put("Param1", sParam3);
                j.put("xTipMovDes", docDes.getxTipMov() );
                j.put("xTipMonDes", mTipMon.getCodIte());
                // Exchange rate from the server; 0.0 if the fetch or its parsing fails.
                j.put("TipCamDes", this.getTipoCambio());
                j.put("CodRes", siMaeUsu.getCodRes()  );
                j.put("CodAne02", "");
                j.put("CodAne05", "");
                // Both totals carry the calculated value, which enviar has already checked against
                // the installment sum.
                j.put("TotGenCal",totalPagarCalulado);
                j.put("TotGenIng", totalPagarCalulado );
                // The dd-MM-yyyy form kept in formData is sent as dd/MM/yyyy.
                j.put("FecIni",  formData.get("FecIni").replaceAll("-","/") );
                j.put("GnrNumCorr", "" );

                j.put("chkInteres", formData.get("chkInteres") );
                j.put("DocIntImp01", dTotalImpuesto );
                j.put("DocIntTotDoc", dTotalInteres );
                j.put("DocIntFecDoc", formData.get("DocIntFecDoc").replaceAll("-","/")  );

                j.put("chkGrupo", "false" );
                j.put("NumGruDoc", "" );
                j.put("DesGruDoc", "" );
                j.put("chkGruAct", "false" );

                if( formData.get("chkInteres").equalsIgnoreCase( "true" ) || formData.get("chkInteres").equalsIgnoreCase( "1" ) ) {

                }
                JSONArray aDocPri = new JSONArray();
                JSONArray aDocGen = new JSONArray();

                // Each chosen document is read again from the server so the request carries its
                // full header; one failed read stops the whole send.
                for (int y = 0; y < listofSelectedIndexes.size(); y++) {
                    MovCab selectedDoc = lstDocs.get(listofSelectedIndexes.get(y));
                    MovCab oDoc = this.leerDocumento( selectedDoc.getCodDoc() , selectedDoc.getNumDoc() );
                    if( oDoc == null ){
                        return null;
                    }
                    JSONObject oDocPri = new JSONObject();
                    oDocPri.put("CodDoc", oDoc.getCodDoc() );
                    oDocPri.put("NumDoc", oDoc.getNumDoc() );
                    oDocPri.put("xTipMon", oDoc.getxTipMon() );
                    oDocPri.put("TipCam", oDoc.getTipCam() );
                    oDocPri.put("TotDoc",  oDoc.getTotDoc() );
                    oDocPri.put("SalDoc", oDoc.getSalDoc() );

                    oDocPri.put("MonFonGar", oDoc.getMonFonGar() );
                    oDocPri.put("MonRet", oDoc.getMonRet() );
                    oDocPri.put("xForPag", oDoc.getxForPag() );
                    oDocPri.put("xConPag", oDoc.getxConPag() );
                    oDocPri.put("CodAne",  oDoc.getCodAne() );
                    oDocPri.put("NomAne",  oDoc.getNomAne() );
                    oDocPri.put("NumLoc",  oDoc.getNumLoc() );
                    oDocPri.put("CodAne04",  oDoc.getCodAne04() );
                    oDocPri.put("CodAne06", oDoc.getCodAne06() );
                    oDocPri.put("CodVen",  oDoc.getCodVen() );
                    oDocPri.put("xEstDoc", oDoc.getxEstDoc() );
                    oDocPri.put("FecDoc",  oDoc.getFecDoc() );
                    oDocPri.put("FecVen", oDoc.getFecVen() );
                    oDocPri.put("CenCos",  oDoc.getCencos() );
                    oDocPri.put("CenCos2", oDoc.getCencos2() );

                    aDocPri.put(oDocPri);
                }

                String s = "/";

                // One generated document per installment row, using the target code from getConfig
                // and the row's edited dates and amount.
                for (BeanCanje inv : lstCuotas) {

                        JSONObject oDocGen = new JSONObject();
                        oDocGen.put("CodDoc", docDes.getCodDoc() );
                        oDocGen.put("NumDoc", "" );
                        // Dates come from the row's buttons, so picker edits are included, with
                        // dashes turned to slashes.
                        oDocGen.put("FecDoc",  BOUtil.null2blank( inv.getFecEmi() ).replaceAll("-",s)  );
                        oDocGen.put("FecVen",  BOUtil.null2blank( inv.getFecVen() ).replaceAll("-",s)  );
                        // Every installment carries the header days value from formData, not its
                        // own row's days field.
                        oDocGen.put("NumDia",  formData.get("NumDia")  );
                        // The annex code is taken from the first entry of lstDocs.
                        oDocGen.put("CodAne", lstDocs.get(0).getCodAne() );
                        // The amount is sent as the row field's text, as it stands after any
                        // edits.
                        oDocGen.put("TotDoc", BOUtil.null2blank( inv.getMonto() ));
                        oDocGen.put("NumRea", "");
                        oDocGen.put("CodAne03", lstDocs.get(0).getCodAne() );

                    aDocGen.put(oDocGen);
                }

                j.put("lstoDocPri", aDocPri );
                j.put("lstoDocGen", aDocGen );

                String REST_url_DOC = Sesion.getInstance( context ).getServerDocumentosRest() + "/genDocGr";

                HttpClient clt = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0","G1","E1");

                // The call's result drives onPostExecute; the reply text is kept for either
                // branch.
                this.isjson = clt.generarDocumentoJson(REST_url_DOC, j, false, "");

                this.jsonStr = clt.getRpta();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Fetches one document header through the report service, using the EDITAR_DOCUMENTO
         * global setting to build the query; returns null when the setting is missing or nothing
         * comes back.
         */
        private MovCab leerDocumento( String sCodDoc , String sNumDoc ){

            MovCab cabecera_pedido = null;
            Maetabdet mEdicion = MaetabdetDAO.getInstance(context).getCfgGlobal("EDITAR_DOCUMENTO");
            if( mEdicion == null ){
                this.isjson = false;
                this.jsonStr = BOUtil.returnJsonError("Error" , "Se encontro el parametro [ EDITAR_DOCUMENTO ] en cfg_apk.");
                return null;
            }

            // The setting's value must hold at least four pipe-separated parts; part 0 goes to
            // fetch, parts 2 and 3 name the code and number parameters.
            String[] params =  mEdicion.getParam1().split("\\|");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerReportesRest() + "?"   ;

            // With parts "cod" and "num", code FA and number 001 give "cod=FA&num=001".
            String filtro =   params[2] + "=" +  sCodDoc  + "&" + params[3] + "=" + sNumDoc;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String jsonStrCab = sh.fetch( url + filtro , String.valueOf( params[0]  ) ) ;
            DocumentService docSrv = new DocumentService(context);

            if( jsonStrCab != null &&  jsonStrCab.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONObject(jsonStrCab).getJSONArray("tabdoc");

                    int i = 0;
                    // Only the first row of the reply is used, and only when the reply has one.
                    if ( i < tabDocs.length() ) {
                        JSONObject objCab = tabDocs.getJSONObject(i);
                        cabecera_pedido = docSrv.getMovCab( objCab );
                    }

                } catch (JSONException e) {

                }
            }
            return cabecera_pedido;
        }

        /**
         * Fetches the exchange rate and reads its TipVta value; returns 0.0 on an empty reply or
         * missing field.
         */
        private Double getTipoCambio() {
            Double rs = 0.0;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            String url = Sesion.getInstance(mContext).getServerGeneralRest() + "/tipcam";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            sh.fetchData(url);
            String jsonStr = sh.getRpta();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsTipo = new JSONObject(jsonStr);
                    rs = jsTipo.getDouble("TipVta");
                } catch (final JSONException e) {

                }
            }
            return rs;
        }

        /**
         * Asks the server for the exchange configuration of the first target type against the
         * distinct source codes, returning its code and movement type or null.
         */
        private CfgDoc00 getConfig( ) throws JSONException {
            CfgDoc00 m = null;

            if( lstDocGen.size() == 0 ){
                return null;
            }

            String sCodDocDes = "";

            for (int y = 0; y < listofSelectedIndexes.size(); y++) {
                MovCab selectedDoc = lstDocs.get( listofSelectedIndexes.get(y) );
                String[] parts = sCodDocDes.split(",");
                boolean existe = false;
                for ( String s: parts ) {
                    if (s.equalsIgnoreCase( selectedDoc.getCodDoc() ) ) {
                        existe  = true;
                    }
                }
                if( !existe ){
                    sCodDocDes = sCodDocDes + selectedDoc.getCodDoc() + ",";
                }
            }

            if( sCodDocDes.length() > 0 ){
                sCodDocDes = sCodDocDes.substring( 0  ,  ( sCodDocDes.length() - 1 )  );
            }

            String url =   Sesion.getInstance(mContext).getServerDocumentosRest() +  "/ObtenerCfgDocGr";
            JSONObject j = new JSONObject();
            j.put("TipoOperac" , sTipoOperac );
            // Only the first target type from leerConfig is used.
            j.put("CodDoc" , lstDocGen.get(0).getCodIte() );
            j.put("CodDocDes" , sCodDocDes );
            j.put("xEstDoc" , sxEstDoc  );

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
            boolean isSend = sh.postPaquetes(url, j.toString());
            if (isSend) {
                String json = sh.getRpta();
                if (json != null &&  json != null &&  json.length() > 0) {
                    try {
                        JSONArray tabDocs = new JSONObject(json).getJSONArray("tabdoc");
                        int i = 0;
                        // Only the first reply row is used; an empty reply leaves m null.
                        if ( i < tabDocs.length() ) {
                            JSONObject obj = tabDocs.getJSONObject( i );
                            m = new CfgDoc00();
                            m.setCodDoc( obj.getString("CODITE") );
                            m.setxTipMov( obj.getString("XTIPMOV") );
                        }
                    } catch (JSONException e) {

                    }
                }
            }
            return m;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (this.isjson) {
                // After success the send button is hidden, so the same installments cannot be sent
                // again from this dialog.
                enviar.setVisibility(View.GONE );
                try {
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(this.mContext, json.getString("Estado"), "Se registro los documentos con \u00e9xito."   );

                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(this.mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(this.mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }

            }
        }
    }

}
