/*
 * Offers two dialogs over one AnexoDocumento of a document: one changes its position in a
 * sequence, the other edits its start date-time and address. A date and time-slot picker fills the
 * second form's date field. Changes go to the server through ActualizarSequenciaDocLoc or
 * ActualizarDocLocRest, and their JSON reply (Estado, Mensaje) is shown to the user; on OK the
 * dialog closes and the CallBackObject receives a document. The form opened last owns
 * alertDialogFrmContactos. fec_ini_pro is only set by mostrarFormulario, so the picker relies on
 * that form having been built.
 */
package com.dravoza.sidigeerp.component;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.services.ActualizarDocLocRest;
import com.dravoza.sidigeerp.services.ActualizarSequenciaDocLoc;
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

public class DocLocComponent {
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialogFrmContactos;
    /**
     * Date field of the mostrarFormulario dialog. actionClickFrom and the picker's accept button
     * read and write it, so that form must be built before either runs.
     */
    private EditText fec_ini_pro;
    private Context context;
    /**
     * Picker dialog, recreated on every frmDateSelect call.
     */
    private AlertDialog alertDatePicker;
    private MovCab cab;
    private AnexoDocumento objAnexoDocumento;
    private String codDoc;
    private String numDoc;
    private CallBackObject callBackObject;
    /**
     * Time of the last accepted picker open, in SystemClock.elapsedRealtime milliseconds; the
     * initial 0 lets the first tap through.
     */
    private long mLastBsq = 0;
    /**
     * Time slots backing the picker spinner, rebuilt each time the picker opens.
     */
    private ArrayList<Maetabdet> dat_hours = new ArrayList<>();

    public DocLocComponent(Context context, MovCab cab, AnexoDocumento objAnexoDocumento, String codDoc, String numDoc,
                           CallBackObject callBackObject) {
        this.context = context;
        this.cab = cab;
        this.objAnexoDocumento = objAnexoDocumento;
        this.codDoc = codDoc;
        // numDoc alone goes through BOUtil.null2blank. mostrarFormulario tests it with isEmpty to
        // choose between a purely local callback and the REST update.
        this.numDoc = BOUtil.null2blank(numDoc);
        this.callBackObject = callBackObject;
    }

    /**
     * Builds the reorder dialog, showing the annex, its location, address and sequence number. The
     * new order is sent to the server only when it differs from the document's current order.
     */
    public void mostrarFormularioCambiarOrden() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        alertDialogFrmContactos = builder.create();
        LayoutInflater inflater = alertDialogFrmContactos.getLayoutInflater();
        // Inflating into frameView attaches the layout to the view the builder already holds, so
        // no second setView is needed.
        View dialoglayout = inflater.inflate(R.layout.layout_doc_loc_cambiar_orden, frameView);
        EditText anexo = dialoglayout.findViewById(R.id.anexo);
        EditText anexoLoc = dialoglayout.findViewById(R.id.anexoLoc);
        EditText dirLoc = dialoglayout.findViewById(R.id.dirLoc);
        EditText numCor = dialoglayout.findViewById(R.id.numCor);
        EditText ordenActual = dialoglayout.findViewById(R.id.ordenActual);
        EditText orden = dialoglayout.findViewById(R.id.orden);
        anexo.setText(objAnexoDocumento.getCodAne() + " - " + objAnexoDocumento.getCodAne_Des());
        anexoLoc.setText(objAnexoDocumento.getCodAneLoc() + " - " + objAnexoDocumento.getCodAneLoc_Des());
        dirLoc.setText("" + objAnexoDocumento.getDirLoc());
        numCor.setText("" + objAnexoDocumento.getNumCor());
        // Both order fields start at ten times the sequence number; for example, NumCor 3 shows
        // 30.
        orden.setText(""+(objAnexoDocumento.getNumCor()*10));
        ordenActual.setText(""+(objAnexoDocumento.getNumCor()*10));
        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button enviar = dialoglayout.findViewById(R.id.enviar);
        cancelar.setOnClickListener(view -> {
            alertDialogFrmContactos.cancel();
        });
        enviar.setOnClickListener(view -> {
            if (BOUtil.null2blank(orden).isEmpty()) {
                BOUtil.alertView(context, "Validar", "Debe ingresar numero de orden válido.");
                return;
            }

            // Text equal to getOrden, compared ignoring case, closes the dialog with no request
            // and no callback. The field was prefilled from NumCor, so an untouched field only
            // takes this branch when getOrden equals NumCor times ten.
            if (BOUtil.null2blank(orden).equalsIgnoreCase("" + objAnexoDocumento.getOrden())) {
                alertDialogFrmContactos.cancel();
            } else {
                // The reply message is shown for every parseable reply, OK or not. Only on OK does
                // the dialog close and the callback receive the unchanged objAnexoDocumento;
                // otherwise the form stays open.
                ActualizarSequenciaDocLoc g = new ActualizarSequenciaDocLoc(context, cab, objAnexoDocumento, codDoc, numDoc, BOUtil.null2blank(orden), jsonStr -> {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                        if (json.getString("Estado").equalsIgnoreCase("OK")) {
                            alertDialogFrmContactos.cancel();
                            callBackObject.click(objAnexoDocumento);
                        }
                    } catch (JSONException e) {
                        // A reply that is not valid JSON is shown raw; a NullPointerException
                        // while reading the reply is reported as no results.
                        BOUtil.alertView(context, "Error", jsonStr);
                    } catch (
                            NullPointerException e) {
                        BOUtil.alertView(context, "Error", "No se encontraron resultados");
                    }
                });
                g.execute();
            }
        });
        alertDialogFrmContactos.show();
    }

    /**
     * Builds the date and address form. The stored FecIniPro is read as 24-hour "dd/MM/yyyy
     * HH:mm:ss" and shown in 12-hour form with an AM/PM marker. When the stored text is empty, the
     * current time is shown.
     */
    public void mostrarFormulario() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        alertDialogFrmContactos = builder.create();
        LayoutInflater inflater = alertDialogFrmContactos.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_doc_loc_component, frameView);
        EditText dirLoc = dialoglayout.findViewById(R.id.dircon);
        fec_ini_pro = dialoglayout.findViewById(R.id.fec_ini_pro);
        Button btn_fec_ini_pro = dialoglayout.findViewById(R.id.btn_fec_ini_pro);
        // The field and its button both open the same debounced picker.
        fec_ini_pro.setOnClickListener(view -> {
            actionClickFrom();
        });
        btn_fec_ini_pro.setOnClickListener(view -> {
            actionClickFrom();
        });
        dirLoc.setText(objAnexoDocumento.getDirLoc());
        String fecha = objAnexoDocumento.getFecIniPro();

        Date d1 = BOUtil.strTodate(fecha, "dd/MM/yyyy HH:mm:ss");
        Calendar cal1 = new GregorianCalendar();
        cal1.setTime(d1);
        // Example: a stored time part of 14:30:00 is shown as 02:30:00 PM, the 12-hour form that
        // frmDateSelect parses first.
        String fecha1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal1.getTimeInMillis());

        if (!fecha.isEmpty()) {
            fec_ini_pro.setText(fecha1);
        } else {
            cal1 = new GregorianCalendar();
            fecha1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal1.getTimeInMillis());
            fec_ini_pro.setText(fecha1);
        }

        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button enviar = dialoglayout.findViewById(R.id.enviar);
        cancelar.setOnClickListener(view -> {
            alertDialogFrmContactos.cancel();
        });
        enviar.setOnClickListener(view -> {
            if (BOUtil.null2blank(fec_ini_pro).isEmpty()) {
                BOUtil.alertView(context, "Validar", "Debe ingresar una fecha válida.");
                return;
            }


            // BOUtil.getDateFromStr turns the 12-hour text in the field back into a Date, which is
            // sent as "dd-MM-yyyy HH:mm:ss" in the English locale. For example, 02:30:00 PM goes
            // out as 14:30:00.
            DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            String fecIniCrea = formatter.format(BOUtil.getDateFromStr(BOUtil.null2blank(fec_ini_pro), null));

            // A fresh AnexoDocumento carries only the start date, address and sequence number, and
            // this object, not objAnexoDocumento, is what the callback receives.
            AnexoDocumento docLoc = new AnexoDocumento();
            docLoc.setFecIniPro(fecIniCrea);
            docLoc.setDirLoc(BOUtil.null2blank(dirLoc));
            docLoc.setNumCor(objAnexoDocumento.getNumCor());

            Log.d("DocLocComponent", "SDG FECHA ISO: " + fecIniCrea);
            Log.d("DocLocComponent", "SDG FECHA ISO: " + fecIniCrea);

            // With an empty numDoc, the values go back through the callback without contacting the
            // server.
            if (numDoc.isEmpty()) {
                alertDialogFrmContactos.cancel();
                callBackObject.click(docLoc);
            } else {
                // Reply handling matches the reorder form: the message is always shown, and only
                // on OK does the dialog close and docLoc go to the callback.
                ActualizarDocLocRest g = new ActualizarDocLocRest(context, cab, docLoc, codDoc, numDoc, jsonStr -> {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                        if (json.getString("Estado").equalsIgnoreCase("OK")) {
                            alertDialogFrmContactos.cancel();
                            callBackObject.click(docLoc);
                        }
                    } catch (JSONException e) {
                        BOUtil.alertView(context, "Error", jsonStr);
                    } catch (
                            NullPointerException e) {
                        BOUtil.alertView(context, "Error", "No se encontraron resultados");
                    }
                });
                g.execute();
            }
        });
        alertDialogFrmContactos.show();
    }

    /**
     * Ignores taps within 1000 ms of the last accepted one, so a quick double tap on the field and
     * its button opens one picker. elapsedRealtime is used because wall-clock changes do not
     * affect it.
     */
    protected void actionClickFrom() {
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();
        frmDateSelect(BOUtil.null2blank(fec_ini_pro.getText().toString()));
    }

    /**
     * Opens a picker that pairs a DatePicker for the day with a spinner of time slots and
     * preselects the slot matching fecha. Accepting writes the chosen day and slot back into
     * fec_ini_pro.
     */
    protected void frmDateSelect(String fecha) {
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        View alertLayout = LayoutInflater.from(context).inflate(R.layout.layout_select_date, null);
        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Spinner SpnHours = alertLayout.findViewById(R.id.SpnHours);
        DatePicker dp = alertLayout.findViewById(R.id.dp);
        TimePicker stp = alertLayout.findViewById(R.id.simpleTimePicker);
        // Slots are built on today's date starting at 05:00. end is today at 23:59, so the loop
        // stops after adding the 11:50 PM slot, giving 114 slots in all.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_hours = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        DateFormat dateFormatH = new SimpleDateFormat("HH");
        boolean fechaMayor = false;
        int contador = 0;
        int sel = -1;
        int sel_aux = -1;
        Date d;
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);
        // fecha is first tried in the 12-hour form this class writes. A string with exactly one
        // space, meaning no AM/PM marker, is read as 24-hour. Other text that fails the 12-hour
        // parse falls back to BOUtil.getDateFromStr after BOUtil.quitarPuntoFecha.
        try {
            d = sdf.parse(fecha);
            String[] parts = fecha.toString().split(" ");
            if (parts.length == 2)
                d = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).parse(fecha);
        } catch (
                ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
            String[] parts = fecha.split(" ");
            if (parts.length == 2) {
                try {
                    d = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).parse(fecha);
                } catch (
                        ParseException pe) {
                    d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
                }
            }
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        // Seconds are zeroed so that a stored time such as 14:30:45 still matches the 02:30:00 PM
        // slot.
        hora.set(Calendar.SECOND, 0);

        Calendar fechaActual = Calendar.getInstance();

        // Slots of 10 minutes from 05:00 to 23:59
        do {
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat sdf4 = new SimpleDateFormat("a");
            String fecHis = dateFormat.format(calendar.getTime());
            String sHora = dateFormat.format(hora.getTime());
            // Only times on a 10-minute boundary between 05:00 and 23:50 can match. For example,
            // 14:30 lands at index (14:30 - 05:00) / 10 min = 57.
            if (fecHis.equals(sHora)) {
                sel = contador;
            }
            if (!fechaMayor) {
                // If the stored time matches no slot, the selection falls back to the first slot
                // not earlier than now. If every slot has passed, sel_aux stays -1 and the last slot is selected.
                if (!calendar.getTime().before(fechaActual.getTime())) {
                    fechaMayor = true;
                    sel_aux = contador;
                }
            }
            Maetabdet m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            dat_hours.add(m1);
            calendar.add(Calendar.MINUTE, 10);
            contador++;
        } while (calendar.getTime().before(end.getTime()));

        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(context, dat_hours);
        SpnHours.setAdapter(adapterDist);
        if (sel > -1) {
            SpnHours.setSelection(sel + 0);
        } else {
            SpnHours.setSelection(sel_aux > -1 ? sel_aux : dat_hours.size() - 1);
        }

        // The time comes from the selected spinner slot, not from the TimePicker. DatePicker
        // months are zero-based, hence the increment. Example: day 5 of DatePicker month 2 with
        // slot 02:30:00 PM builds "5/3/<year> 02:30:00 PM", which is parsed and written back with
        // a zero-padded day and month.
        btnAceptar.setOnClickListener(view -> {
            Date hora1 = new Date();
            int seg = hora1.getSeconds();

            int mes = dp.getMonth();
            mes++;
            Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear() + " " + spnHoras.getCodIte();

            Date dISO = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar calISO = new GregorianCalendar();
            calISO.setTime(dISO);

            Date d1 = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);
            String fecha1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal1.getTimeInMillis());
            fec_ini_pro.setText(fecha1);
            alertDatePicker.hide();
        });

        btnCerrar.setOnClickListener(view -> {
            alertDatePicker.dismiss();
        });

        // Calendar.MONTH is zero-based like DatePicker's month, so the stored date passes straight
        // through.
        dp.updateDate(cal.get(Calendar.YEAR) + 0,
                cal.get(Calendar.MONTH) + 0,
                cal.get(Calendar.DAY_OF_MONTH) + 0);
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());
        dialog.setView(alertLayout);
        alertDatePicker = dialog.create();
        alertDatePicker.show();
    }
}
