package com.dravoza.sidigeerp.gui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class ManUbi extends BaseActivity {



    private AlertDialog dialog;
    private TextView titulo;
    private WebView webViewDetalle;
    private String pCodDoc="";
    private ArrayList<Maetabdet> dat_hours = new ArrayList<>();



    private AlertDialog alertDialogCrearCla;
    /**
     * Opens a dialog to edit one sub-classifier. xTipAlm, CodSub and xSubArt are sent back
     * unchanged from obj. Only the name, the priority and the direct-access flag come from the
     * form.
     */
    public void showFrmEditxSubArtDet(final xSubArtDet obj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Editar : "+obj.getxSubArt()+" "+obj.getNomSubArt());

        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogCrearCla = builder.create();
        LayoutInflater inflater = alertDialogCrearCla.getLayoutInflater();
        // The layout is inflated straight into frameView, which is already the dialog's view, so
        // it needs no separate setView call.
        View dialoglayout = inflater.inflate(R.layout.layout_edit_frm_xsubartdet, frameView);


        EditText xtipalm=dialoglayout.findViewById(R.id.xtipalm);
        EditText tv_codsub=dialoglayout.findViewById(R.id.tv_codsub);
        EditText nombre=dialoglayout.findViewById(R.id.nombre);
        CheckBox acceso_directo=dialoglayout.findViewById(R.id.acceso_directo);
        EditText prioridad=dialoglayout.findViewById(R.id.prioridad);





        // The type and code fields only display keys. With no input type and no focus, the user
        // cannot change them.
        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);

        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(obj.getxTipAlm());
        tv_codsub.setText(obj.getCodSub());
        nombre.setText(obj.getNomSubArt());
        prioridad.setText(obj.getPriVisAccDirPV());
        // The stored flag is compared to "TRUE" ignoring case. Any other value, including an empty
        // one, leaves the box unchecked.
        if(obj.getFlkVerAccDirPv().equalsIgnoreCase("TRUE")){
            acceso_directo.setChecked(true);
        }else{
            acceso_directo.setChecked(false);
        }




        Button btnCancelar=dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });



        Button btnGenDoc=dialoglayout.findViewById(R.id.btnGenDoc);
        // Only the name is required. The priority may be blank and is then sent as an empty
        // string.
        btnGenDoc.setOnClickListener(view -> {
            String msg="";
            if(nombre.getText().toString().trim().length()==0){
                msg="Ingresar nombre";
            }
            if(msg.length()>0){
                BOUtil.alertView(ManUbi.this, "Validar", msg);

            }else{
                new android.support.v7.app.AlertDialog.Builder(ManUbi.this)
                        .setTitle("Actualizacion de clasificador")
                        .setMessage("Desea actualizar el clasificador ? ")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                            try {
                                JSONObject objJson=new JSONObject();
                                objJson.put("xTipAlm",obj.getxTipAlm());
                                objJson.put("CodSub",obj.getCodSub());
                                objJson.put("xSubArt",obj.getxSubArt());
                                objJson.put("NomSubArt",BOUtil.null2blank(nombre));
                                objJson.put("PriVisAccDirPV",BOUtil.null2blank(prioridad));
                                // The flag is always written as lowercase "true" or "false",
                                // whatever case it was read in.
                                if(acceso_directo.isChecked()){
                                    objJson.put("FlkVerAccDirPv","true");
                                }else{
                                    objJson.put("FlkVerAccDirPv","false");
                                }
                                // The update is sent only after the second confirmation dialog. A
                                // JSON error is printed and nothing is sent.
                                new actualizarSubClasificadorRest(ManUbi.this,objJson.toString()).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }





                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {

                        })
                        .show();


            }
        });
        alertDialogCrearCla.show();
    }


    /**
     * Opens the full-screen reservations query for every selected location, using the range held
     * in BOUtil.calDateFrom and BOUtil.calDateTo.
     */
    private void mostrarDisponibilidad() {





        // At least one location must be selected, because the subtitle and the query both list
        // BOUtil.lstIdUbi.
        if (BOUtil.lstIdUbi.size() == 0) {
            BOUtil.alertView(ManUbi.this, "Validar", "Debe seleccionar una ubicación como mínimo.");
            return;
        }

        AlertDialog.Builder dialogModal = new AlertDialog.Builder(ManUbi.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater inflater2 = this.getLayoutInflater();
        @SuppressLint("InflateParams") View alertLayout = inflater2.inflate(R.layout.view_manubi_consulta_reservas, null);
        TextView titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        TextView subtitulo = (TextView) alertLayout.findViewById(R.id.subtitulo);
        titulo.setText("Consulta de reservas [" + pCodDoc + "]");
        subtitulo.setText("Ubicaciones: " + TextUtils.join(",", BOUtil.lstIdUbi));


        EditText desde = (EditText) alertLayout.findViewById(R.id.desde);
        desde.setEnabled(false);
        desde.setTextColor(Color.BLACK);


        EditText hasta = (EditText) alertLayout.findViewById(R.id.hasta);
        hasta.setEnabled(false);
        hasta.setTextColor(Color.BLACK);



        // Only calDateFrom is checked, so calDateTo is expected to be set whenever calDateFrom is.
        if (BOUtil.calDateFrom != null) {
            String fechaDesde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
            String fechaHasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());

            desde.setText(fechaDesde);
            hasta.setText(fechaHasta);



        }



        webViewDetalle = (WebView) alertLayout.findViewById(R.id.webViewDetalle);
        final WebSettings settings = webViewDetalle.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        webViewDetalle.getSettings().setUseWideViewPort(false);
        webViewDetalle.setHorizontalScrollBarEnabled(true);
        webViewDetalle.setVerticalScrollBarEnabled(true);
        webViewDetalle.addJavascriptInterface(new WebAppDocumentItemsInterface(this), "Android");


        ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);

        Button BsqFecIni = (Button) alertLayout.findViewById(R.id.BsqFecIni);

        Button BsqFecFin = (Button) alertLayout.findViewById(R.id.BsqFecFin);


        btn_search.setOnClickListener(view -> {
                // The "from" field is filled only from calDateFrom, so a blank field means no
                // range has been chosen yet.
                if (BOUtil.null2blank(desde).length()==0){
                    BOUtil.alertView(ManUbi.this, "Validar", "Ingresar fecha desde");
                    return;
                }

                // evalBlockButton gates the request, so repeated taps do not start several loads.
                if (BOUtil.evalBlockButton()) {

                    // The query sends the range in 24-hour form "yyyyMMdd HH:mm:ss". The fields
                    // show it in 12-hour form with AM/PM.
                    String fechaDesde = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateFrom.getTimeInMillis());
                    String fechaHasta = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateTo.getTimeInMillis());
                    new getData(ManUbi.this, fechaDesde,fechaHasta).execute();


                }

        });



        Button BtnCancelar = (Button) alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button) alertLayout.findViewById(R.id.BtnGuardar);
        BtnCancelar.setText("Cerrar");
        BtnGuardar.setVisibility(View.GONE);


        BtnCancelar.setOnClickListener(view -> {
            alertReporte.cancel();

        });

        dialogModal.setView(alertLayout);
        alertReporte = dialogModal.create();
        // The window size is applied after show(), and the dialog fills the whole screen in both
        // directions.
        alertReporte.show();
        int xwidth = getResources().getDisplayMetrics().widthPixels * (1);
        int xheight = getResources().getDisplayMetrics().heightPixels * (1);
        alertReporte.getWindow().setLayout(xwidth, xheight);


    }


    private AlertDialog alertReporte;
    EditText desdeDateTime;
    EditText hastaDateTime;

    /**
     * Opens the reservations report. Unlike the query, it accepts exactly one selected location:
     * zero or more than one is rejected.
     */
    private void mostrarReporteDisponibilidad() {

        if (BOUtil.lstIdUbi.size() == 0 || BOUtil.lstIdUbi.size() > 1) {
            BOUtil.alertView(ManUbi.this, "Validar", "Debe seleccionar solo una ubicación.");
            return;
        }

        AlertDialog.Builder dialogModal = new AlertDialog.Builder(ManUbi.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater inflater2 = this.getLayoutInflater();
        @SuppressLint("InflateParams") View alertLayout = inflater2.inflate(R.layout.view_manubi_reporte_reservas, null);
        TextView titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        TextView subtitulo = (TextView) alertLayout.findViewById(R.id.subtitulo);
        titulo.setText("Reservas [" + pCodDoc + "]");
        subtitulo.setText("Ubicaciones: " + TextUtils.join(",", BOUtil.lstIdUbi));


        // These fields are kept as members because the date-picker dialog reads and writes them
        // after this method returns.
        desdeDateTime = (EditText) alertLayout.findViewById(R.id.desde);
        desdeDateTime.setEnabled(false);
        desdeDateTime.setTextColor(Color.BLACK);


        hastaDateTime = (EditText) alertLayout.findViewById(R.id.hasta);
        hastaDateTime.setEnabled(false);
        hastaDateTime.setTextColor(Color.BLACK);

        if (BOUtil.calDateFrom != null) {
            String fechaDesde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
            String fechaHasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());

            desdeDateTime.setText(fechaDesde);
            hastaDateTime.setText(fechaHasta);
        }


        webViewDetalle = (WebView) alertLayout.findViewById(R.id.webViewDetalle);
        final WebSettings settings = webViewDetalle.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        webViewDetalle.getSettings().setUseWideViewPort(false);
        webViewDetalle.setHorizontalScrollBarEnabled(true);
        webViewDetalle.setVerticalScrollBarEnabled(true);
        webViewDetalle.addJavascriptInterface(new WebAppDocumentItemsInterface(this), "Android");


        ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);

        Button BsqFecIni = (Button) alertLayout.findViewById(R.id.BsqFecIni);

        Button BsqFecFin = (Button) alertLayout.findViewById(R.id.BsqFecFin);


        // The range is rebuilt from the displayed text, not from BOUtil, so it reflects the last
        // pick in the date dialog.
        btn_search.setOnClickListener(view -> {
            if (BOUtil.evalBlockButton()) {

                // The text is expected as "dd/MM/yyyy hh:mm:ss a". Splitting on spaces gives date,
                // time and marker. Splitting the date on "/" gives day, month and year. Example:
                // "DD/MM/YYYY hh:mm:ss a" becomes "YYYYMMDD hh:mm:ss", and the date alone becomes
                // "YYYYMMDD". Text in any other shape throws an index error here.
                String cadena1[] = desdeDateTime.getText().toString().split(" ");
                String desde[] = cadena1[0].split("/");

                String cadena2[] = hastaDateTime.getText().toString().split(" ");
                String hasta[] = cadena2[0].split("/");

                String str_fecha_desde = desde[2] + desde[1] + desde[0] + " " +cadena1[1];
                String str_fecha_hasta = hasta[2] + hasta[1] + hasta[0] + " " +cadena2[1];

                new getReporteReserva(ManUbi.this,str_fecha_desde, str_fecha_hasta, desde[2] + desde[1] + desde[0],  hasta[2] + hasta[1] + hasta[0] ).execute();

            }
        });

        BsqFecIni.setOnClickListener(v -> actionClickFrom());
        BsqFecFin.setOnClickListener(v -> actionClickTo());



        Button BtnCancelar = (Button) alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button) alertLayout.findViewById(R.id.BtnGuardar);
        BtnCancelar.setText("Cerrar");
        BtnGuardar.setVisibility(View.GONE);


        BtnCancelar.setOnClickListener(view -> {
            alertReporte.cancel();

        });

        dialogModal.setView(alertLayout);
        alertReporte = dialogModal.create();
        alertReporte.show();
        int xwidth = getResources().getDisplayMetrics().widthPixels * (1);
        int xheight = getResources().getDisplayMetrics().heightPixels * (1);
        alertReporte.getWindow().setLayout(xwidth, xheight);


    }


    private AlertDialog.Builder dialogDateTime;
    private AlertDialog alertPaqueteDateTime;
    /**
     * Both date buttons share BOUtil.mLastBsq, so a tap on either one blocks the other for one
     * second.
     */
    protected void actionClickFrom() {
        final long nowClick = SystemClock.elapsedRealtime();
        final long diffClick = nowClick - BOUtil.mLastBsq;
        // Ignora clics repetidos en menos de un segundo.
        if (diffClick < 1000) return;
        BOUtil.mLastBsq = SystemClock.elapsedRealtime();

        frmDateSelect(BOUtil.null2blank(desdeDateTime.getText().toString()), true);

    }


    private Calendar horaInicio;

    protected void actionClickTo() {
        final long nowClick = SystemClock.elapsedRealtime();
        final long diffClick = nowClick - BOUtil.mLastBsq;
        // Ignora clics repetidos en menos de un segundo.
        if (diffClick < 1000) return;
        BOUtil.mLastBsq = SystemClock.elapsedRealtime();

        frmDateSelect(BOUtil.null2blank(hastaDateTime.getText().toString()), false);
    }





    /**
     * Builds the date and hour picker for the "from" field (bFromDate true) or the "to" field. The
     * chosen value is written back to the field, to BOUtil and to PaquetesFragment.
     */
    private void frmDateSelect(String fecha, Boolean bFromDate) {
        dialogDateTime = new AlertDialog.Builder(this);
        dialogDateTime.setTitle(null);
        dialogDateTime.setCancelable(true);

        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") View alertLayout = inflater.inflate(R.layout.layout_select_date, null);
        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);

        Spinner SpnHours = (Spinner) alertLayout.findViewById(R.id.SpnHours);

        DatePicker dp = alertLayout.findViewById(R.id.dp);
        TimePicker stp = alertLayout.findViewById(R.id.simpleTimePicker);

        // By default the hour list starts at 05:00 today. The seconds are cleared inside the loop.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 00);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_hours = new ArrayList<>();

        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH");
        int contador = 0;
        int sel = -1;
        int sel_aux = -1;
        boolean fechaMayor = false;


        // Parsing uses an English locale with one-digit hours allowed, so AM/PM markers written in
        // English are recognised whatever the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);

        Date d;
        try {
            // When the "to" date is being picked, the calendar opens on the "from" date, not on
            // the current "to" value.
            if (bFromDate) {
                d = sdf.parse(fecha);
            } else {
                d = sdf.parse(desdeDateTime.getText().toString());
            }
        } catch (ParseException e) {

            // Text that does not parse goes through BOUtil's own date conversion after
            // quitarPuntoFecha.
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
        }


        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 00);
        Calendar fechaActual = Calendar.getInstance();


        // For the "to" field, the list starts at the whole hour of the current "to" value. Only
        // its hour is used; its minutes are ignored.
        if (!bFromDate) {
            Date dx = BOUtil.strTodate(hastaDateTime.getText().toString(), "dd/MM/yyyy hh:mm:ss a");

            calendar.set(Calendar.HOUR_OF_DAY, dx.getHours());
            calendar.set(Calendar.MINUTE, 00);
        }

        // Horas disponibles cada 10 minutos hasta el final del dia
        do {
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat ss = new SimpleDateFormat("a");
            String fecHis = dateFormat.format(calendar.getTime());
            // Preselects the entry whose 12-hour text equals the time taken from the current
            // value. This matches only if those minutes fall on a 10-minute step.
            if (fecHis.equals(dateFormat.format(hora.getTime()))) {
                sel = contador;
            }
            // Records the first slot that is not earlier than now. It is the fallback selection
            // when no slot matches the current value.
            if (!fechaMayor) {
                if (!calendar.getTime().before(fechaActual.getTime())) {
                    fechaMayor = true;
                    sel_aux = contador;
                }
            }


            Maetabdet m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            dat_hours.add(m1);
            // The step is added before the end check, so the first slot is always listed even if
            // it starts after 23:59.
            calendar.add(Calendar.MINUTE, 10);
            contador++;

            if (!(calendar.getTime().before(end.getTime()))) {
                break;
            }
        } while (true);

        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(this, dat_hours);
        SpnHours.setAdapter(adapterDist);
        if (sel > -1) {
            SpnHours.setSelection(sel + 0);
        } else {
            SpnHours.setSelection(sel_aux + 0);
        }


        // Combines the picked day with the hour text from the list, for example "d/M/yyyy hh:mm:ss
        // AM". The DatePicker month counts from zero, hence the +1.
        btnAceptar.setOnClickListener(view -> {
            Date hora1 = new Date();
            int hora_fecha =hora1.getSeconds();

            int mes = dp.getMonth();
            mes = mes + 1;
            Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear() + " " + spnHoras.getCodIte();

            Date dISO = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar calISO = new GregorianCalendar();
            calISO.setTime(dISO);

            Date d1 = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);

            // The value is kept in two forms: 12-hour text for the fields and BOUtil, and
            // "yyyyMMdd HH:mm:ss" for PaquetesFragment.
            String fecha1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal1.getTimeInMillis());
            String fechaISO = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(calISO.getTimeInMillis());

            if (bFromDate) {

                desdeDateTime.setText(fecha1);
                BOUtil.fechaDesde = fecha1;
                PaquetesFragment.fechaDesde = fechaISO;

                // horaInicio is replaced only when it already holds a value; it is never set for
                // the first time here.
                if (horaInicio != null) {
                    horaInicio = cal1;
                }


            } else {
                hastaDateTime.setText(fecha1);
                BOUtil.fechahasta = fecha1;
                PaquetesFragment.fechaHasta = fechaISO;
            }


            // On accept the dialog is hidden, and on close it is dismissed. A new dialog is built
            // on every call either way.
            alertPaqueteDateTime.hide();
        });

        btnCerrar.setOnClickListener(view -> {
            alertPaqueteDateTime.dismiss();
        });

        // The calendar and time widgets open on the parsed date d, which is the "from" date in
        // both modes.
        dp.updateDate((cal.get(Calendar.YEAR) + 0), (cal.get(Calendar.MONTH) + 0), (cal.get(Calendar.DATE) + 0));

        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        dialogDateTime.setView(alertLayout);
        alertPaqueteDateTime = dialogDateTime.create();
        alertPaqueteDateTime.show();
    }









    String css_w50 = "text-align:center;min-width:50px;width:50px";
    String css_w90 = "text-align:center;min-width:90px;width:90px";
    private String drawColumn(String fecIng,String style){
        return  "<th class='th' style='"+style+"' >"+ BOUtil.null2blank(fecIng) + "</th>";
    }

    private String drawItem(String contenido,String style){
        String tableTag="";
        tableTag += "<td class='th' style='"+style+"'>";
        tableTag += contenido;
        tableTag += "</td>";
        return tableTag;
    }


    /**
     * Builds one table row for a package: a 1-based row number, the location id, the location
     * description and an editable quantity.
     */
    private String drawItems(Paquetes objPaq,int contador){
        String tableTag="";
        tableTag += "<tr>";


        String color="#ffffff";
        if(objPaq.getAlias()!=null) {
            if (objPaq.getAlias() > -1) {
                color = objPaq.getAlias().toString();
            }
        }
        tableTag += "<td class='th' style='"+css_w50+"'>"+(contador+1);
        tableTag += "</td>";

        // Values are HTML-encoded so that location text and quantities cannot break the markup
        // built around them.
        tableTag += "<td class='th' style='"+css_w90+"'>"+TextUtils.htmlEncode(BOUtil.null2blank(objPaq.getIdUbi().toString()));
        tableTag += "</td>";

        tableTag += "<td class='th' >" + TextUtils.htmlEncode(BOUtil.null2blank(objPaq.getDesUbi()));
        tableTag += "</td>";


        // The id "cantidad_paq"+contador must match the lookup in fSelCellItemDoc. Leaving the
        // field sends the row index and the typed quantity to the native Android bridge.
        tableTag +="<td class='th' style='"+css_w90+"'><input type='number' id='cantidad_paq"+contador+"' name='cantidad_paq"+contador+"' " +
                "onfocusout=\"fSelCellItemDoc('"+contador+"')\" " +
                " style='width:100%; height:32px;background-color:#f2f5a4;" +
                "padding-left:4px;' " +
                "value='" + TextUtils.htmlEncode(BOUtil.null2blank(objPaq.getCanTot() ))+ "' " +
                "></input></td>";

        tableTag += "</tr>";

        return tableTag;
    }

    /**
     * Wraps the header and body rows in a single table. It returns an empty string if building it
     * throws a NullPointerException.
     */
    private String getHtmlTableRepo(String header,String content){
        String retHtml="";
        try {
            String tableTag = "<table><thead>";
            tableTag += header;
            String trBody = "</thead><tbody> " + content + " </tbody>";
            retHtml = tableTag + trBody + "</table>";
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
        }
        return retHtml;
    }


    /**
     * Loads the report page into webViewDetalle. The script calls the object registered as
     * "Android" by addJavascriptInterface, so both names must stay the same.
     */
    private void renderWebViewReporte(String content,String body) {

        String sHtml="<html>\n <head>\n" +
                BOUtil.getStyleTableSimple()+
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = ''; \n" +
                "function fSelLote(indice){\n" +
                " Android.seleccionarLote(indice);  \n" +
                "}\n\n" +
                "function fSelCellItemDoc(indice){\n" +
                " let refInt =''; let idLoteProveedor =''; let loteProveedor =''; let cantot = document.getElementById('cantidad_paq'+indice).value; \n " +
                " Android.seleccionarItem(indice, refInt, loteProveedor, idLoteProveedor, cantot);  \n" +
                "}\n" +
                "" +
                "</script>\n" +
                "</head>";
        sHtml +="  <body>";
        sHtml +=" <div class=\"datagrid\"  >"+getHtmlTableRepo(content,body)+" </div>";
        sHtml +="<br/>";
        sHtml +="</body> </html>";

        // The asset base URL lets the page resolve relative paths against the app's bundled
        // assets.
        webViewDetalle.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);

    }


}
