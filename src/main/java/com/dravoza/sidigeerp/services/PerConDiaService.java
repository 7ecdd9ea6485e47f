/*
 * Shows a full-screen dialog for creating or editing a PerConDia record, which holds a closing
 * date, an end date and four flags. It sends the form as JSON to a server in the background and
 * returns the parsed reply through a CallBack. showNewForm and showEditForm both go through
 * showForm, which inflates the layout, binds every widget into fields and wires the listeners.
 * Only after showForm returns can the title be set and, when editing, setForm fill the widgets,
 * because those fields are null until then. The date boxes are read-only and are filled through
 * frmDateSelect, a second dialog that pairs a DatePicker with a spinner of 10-minute times.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.PerConDia;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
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

public class PerConDiaService {

    private CallBack callBack;
    /**
     * Builder for the date-time picker; frmDateSelect replaces it on each call.
     */
    private AlertDialog.Builder dialog;
    /**
     * The picker dialog currently open, shared by frmDateSelect and frmDateSelectField; each call
     * overwrites it, and the button handlers read it at click time, so they act on the most
     * recently created picker.
     */
    private AlertDialog _alert_date_time;
    private AlertDialog alertDialog;
    private Context context;
    private TextView tv_titulo;
    private Button btn_cancelar,btn_guardar;
    private EditText edtCodUsu,edtFecSis,edtNomPc;
    private Button btnFecCie,btnFecFin;
    /**
     * Null for a new record; when non-null, guardarPeriodo includes its IdPer in the request.
     */
    private PerConDia periodoObj;
    private EditText edtFecCie, edtFecFin;
    private LinearLayout li_FecCie, li_FecFin;
    private CheckBox chkFlkCrrCon, chkFlkCrr, chkFlkFecDocTur, chkFlkCrrFlu;
    public TabLayout tabLayout;
    private RelativeLayout rl_General, rl_Log;
    /**
     * Fixed at construction; it decides whether BuildTabs adds the audit tab and is passed as the
     * editar flag of the save request.
     */
    private boolean bEditar;

    public PerConDiaService(Context context, boolean bEditar){
        this.context=context;
        this.bEditar=bEditar;
    }

    /**
     * Passing null leaves periodoObj unset, so the saved JSON carries no IdPer; the title is set
     * after showForm because tv_titulo is bound inside it.
     */
    public void showNewForm(String titulo, CallBack callBack) {
        showForm(null, callBack);

        tv_titulo.setText(titulo);

    }

    /**
     * setForm runs after the dialog is already shown and overwrites the default dates that
     * showForm put in the boxes.
     */
    public void showEditForm(PerConDia periodoObj, String titulo, CallBack callBack) {
        showForm(periodoObj, callBack);

        tv_titulo.setText(titulo);

        setForm(periodoObj);
    }

    private void showForm(PerConDia periodoObj, CallBack callBack){
        this.periodoObj = periodoObj;
        this.callBack = callBack;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setTitle(null);
        builder.setMessage(null);

        // With cancelable false, back presses and outside taps do not close the dialog; only the
        // cancel button does.
        builder.setCancelable(false);
        alertDialog = builder.create();

        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Inflating into frameView attaches the layout to the dialog's content view, so every
        // lookup below searches that tree.
        View dialoglayout = inflater.inflate(R.layout.layout_form_percondia, frameView);
        tabLayout = (TabLayout) dialoglayout.findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        rl_General = (RelativeLayout) dialoglayout.findViewById(R.id.rl_General);
        rl_Log = (RelativeLayout) dialoglayout.findViewById(R.id.rl_Log);
        edtCodUsu = (EditText) dialoglayout.findViewById(R.id.edtCodUsu);
        edtFecSis = (EditText) dialoglayout.findViewById(R.id.edtFecSis);
        edtNomPc = (EditText) dialoglayout.findViewById(R.id.edtNomPc);
        btn_guardar = (Button) dialoglayout.findViewById(R.id.BtnGuardar);
        btn_cancelar = (Button) dialoglayout.findViewById(R.id.BtnCancelar);

        // BuildTabs needs tabLayout, which is bound just above, so this call cannot move earlier.
        BuildTabs();

        tv_titulo = (TextView) dialoglayout.findViewById(R.id.title);
        edtFecCie = (EditText) dialoglayout.findViewById(R.id.edtFecCie);
        edtFecFin = (EditText) dialoglayout.findViewById(R.id.edtFecFin);

        chkFlkCrrCon = (CheckBox) dialoglayout.findViewById(R.id.chkFlkCrrCon);
        chkFlkCrr = (CheckBox) dialoglayout.findViewById(R.id.chkFlkCrr);
        chkFlkFecDocTur = (CheckBox) dialoglayout.findViewById(R.id.chkFlkFecDocTur);
        chkFlkCrrFlu = (CheckBox) dialoglayout.findViewById(R.id.chkFlkCrrFlu);

        btnFecCie = (Button)dialoglayout.findViewById(R.id.btnFecCie);
        btnFecFin = (Button)dialoglayout.findViewById(R.id.btnFecFin);
        li_FecCie = (LinearLayout) dialoglayout.findViewById(R.id.li_FecCie);
        li_FecFin = (LinearLayout) dialoglayout.findViewById(R.id.li_FecFin);

        btnFecCie.setOnClickListener(v -> frmDateSelect(edtFecCie));
        // The date boxes accept no typing; a tap on the box or its button opens the picker, which
        // is the only way to change the value.
        edtFecCie.setInputType(InputType.TYPE_NULL);
        edtFecCie.setFocusableInTouchMode(false);
        edtFecCie.setFocusable(false);
        edtFecCie.setOnClickListener(v -> frmDateSelect(edtFecCie));

        btnFecFin.setOnClickListener(v -> frmDateSelect(edtFecFin));
        edtFecFin.setInputType(InputType.TYPE_NULL);
        edtFecFin.setFocusableInTouchMode(false);
        edtFecFin.setFocusable(false);
        edtFecFin.setOnClickListener(v -> frmDateSelect(edtFecFin));

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        // Both dates default to today in dd/MM/yyyy with a fixed 00:00:00 time, the same pattern
        // frmDateSelect parses first.
        edtFecCie.setText(f.format(calendar.getTime()) + " 00:00:00");
        edtFecFin.setText(f.format(calendar.getTime()) + " 00:00:00");

        // The audit fields are display-only and are filled only by setForm.
        bloquear_Caja(edtCodUsu);
        bloquear_Caja(edtFecSis);
        bloquear_Caja(edtNomPc);

        setListeners();

        // Opens on the General panel whichever tab the TabLayout reports as selected.
        showTab(0);

        alertDialog.show();

        // Multiplying by 1 keeps the full screen width and height; setLayout is applied after show
        // so it sizes the window that show created.
        int xwidth = (context.getResources().getDisplayMetrics().widthPixels*1);
        int xheight = (context.getResources().getDisplayMetrics().heightPixels*1);
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * null2blank turns missing text values into empty text, while the flags are copied straight
     * into the checkboxes.
     */
    private void setForm(PerConDia periodoObj){
        edtFecCie.setText(BOUtil.null2blank(periodoObj.getFecCie()));

        edtFecFin.setText(BOUtil.null2blank(periodoObj.getFecFin()));

        chkFlkCrrCon.setChecked(periodoObj.isFlkCrrCon());

        chkFlkCrr.setChecked(periodoObj.isFlkCrr());

        chkFlkFecDocTur.setChecked(periodoObj.isFlkFecDocTur());

        chkFlkCrrFlu.setChecked(periodoObj.isFlkCrrFlu());

        edtCodUsu.setText(BOUtil.null2blank(periodoObj.getUsuSis()));
        edtFecSis.setText(BOUtil.null2blank(periodoObj.getFecSis()));
        edtNomPc.setText(BOUtil.null2blank(periodoObj.getNomPc()));

    }

    private void setListeners() {
        // Only a change of tab switches panels; unselect and reselect do nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    showTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Closes the form without sending anything.
        btn_cancelar.setOnClickListener(view -> alertDialog.cancel());

        // This handler does not dismiss alertDialog.
        btn_guardar.setOnClickListener(view -> guardarPeriodo());

    }

    /**
     * Collects the form into a JSON body and starts the background save; if building the JSON
     * throws, the error is only printed and no request is sent.
     */
    private void guardarPeriodo(){
        try {
            JSONObject bodyJS = new JSONObject();

            // IdPer is sent only when a record was passed to showEditForm.
            if(periodoObj != null) {
                bodyJS.put("IdPer", BOUtil.null2blank(periodoObj.getIdPer()));
            }

            bodyJS.put("FecCie", BOUtil.null2blank(edtFecCie));
            bodyJS.put("FecFin", BOUtil.null2blank(edtFecFin));
            bodyJS.put("FlkCrrCon", chkFlkCrrCon.isChecked());
            bodyJS.put("FlkCrr", chkFlkCrr.isChecked());
            bodyJS.put("FlkCrrFlu", chkFlkCrrFlu.isChecked());
            bodyJS.put("FlkFecDocTur", chkFlkFecDocTur.isChecked());

            // execute runs the request off the UI thread; the result reaches callBack later in
            // onPostExecute.
            new Guardar_PerConDia_REST(this.context, callBack, bodyJS.toString(), this.bEditar).execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a box read-only by removing its keyboard input and focus, the same steps showForm
     * applies to the date boxes.
     */
    private void bloquear_Caja(EditText caja) {
        caja.setInputType(InputType.TYPE_NULL);
        caja.setFocusableInTouchMode(false);
        caja.setFocusable(false);
    }

    /**
     * Background save: it shows a progress dialog, posts jsonSend with the session user's
     * credentials, and hands the parsed reply to the callback on the UI thread.
     */
    private class Guardar_PerConDia_REST extends AsyncTask<Void, Void, Void> {
        private JSONObject jsonRpta;
        private boolean editar;
        private ProgressDialog dialog;
        private CallBack callBack;
        private Context mContext;
        boolean isjson;
        private String jsonStr, jsonSend;

        public Guardar_PerConDia_REST(Context context, CallBack callBack, String jsonSend, boolean editar)
        {
            this.mContext = context;
            this.callBack = callBack;
            this.jsonSend = jsonSend;
            this.editar = editar;
            // The ProgressDialog is built here, on the thread that creates the task, which here is
            // the UI thread inside a click handler.
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The credentials and the target server both come from the stored session user, so a
            // session must exist before saving.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89),
                    "0", "G1", "E1");

            // The endpoint is derived from the configured clock URL by replacing "marcar", for
            // example base/marcar becomes base/periodo/guardarPerConDia; replace acts on every
            // occurrence.
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar","periodo/guardarPerConDia");

            isjson = sh.guardarCampoDoc(url, jsonSend, this.editar);
            jsonStr = sh.getRpta();
            // If the reply is not valid JSON, jsonRpta stays null and that null is what
            // rptaService.getInstance receives.
            try {
                jsonRpta = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is closed before the callback runs, so the callback's own UI is
            // not covered by it.
            dialog.cancel();
            callBack.send(rptaService.getInstance(jsonRpta));
        }

    }

    /**
     * Tab positions are 0 for General and 1 for Auditoria, and the second exists only in edit
     * mode; showTab relies on this order.
     */
    protected void BuildTabs() {
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("General"));
        if(bEditar) {
            tabLayout.addTab(tabLayout.newTab().setText("Auditoria"));
        }
    }

    /**
     * Any position other than 0 or 1 leaves the panels as they are.
     */
    protected void showTab(int tab) {
        switch (tab) {
            case 0:
                showTab01();
                break;
            case 1:
                showTab02();
                break;
        }
    }

    private void showTab01() {
        rl_General.setVisibility(View.VISIBLE);
        rl_Log.setVisibility(View.GONE);
    }

    private void showTab02() {
        rl_General.setVisibility(View.GONE);
        rl_Log.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the box's text, parses it as dd/MM/yyyy HH:mm:ss or falls back to BOUtil's parser, and
     * preselects the matching day and time slot; on accept it writes the chosen value back to
     * eFecha in the same pattern.
     */
    public void frmDateSelect(EditText eFecha) {
        String fecha = BOUtil.null2blank(eFecha);
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        LayoutInflater layoutInflater = ((Activity )context).getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.layout_select_date, null);

        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Spinner SpnHours = (Spinner) alertLayout.findViewById(R.id.SpnHours);
        DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TimePicker stp = (TimePicker) alertLayout.findViewById(R.id.simpleTimePicker);

        Calendar calendar = Calendar.getInstance();
        // Slots run over today's date from 00:00 up to the end bound of 23:59; seconds are cleared
        // inside the loop.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        ArrayList<Maetabdet> list = new ArrayList<Maetabdet>();

        DateFormat hr_format = new SimpleDateFormat("HH:mm:ss");
        DateFormat hora_format = new SimpleDateFormat("HH");

        Date d;
        int contador=0;
        int sel=-1, sel_aux=-1;
        Calendar _center_12;
        boolean mayor = false;
        // Locale.ENGLISH keeps parsing independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        try{
            d = sdf.parse(fecha);
        }catch(ParseException ex){
            // Fallback for text that does not fit the pattern; it strips dots first and then uses
            // BOUtil's generic parser.
            fecha = BOUtil.quitarPuntoFecha(fecha);
            d=BOUtil.getDateFromStr(fecha, null);

        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        // Clearing seconds lets a value with seconds still match a slot; for example 08:30:15
        // becomes 08:30:00.
        _center_12=new GregorianCalendar();
        _center_12.setTime(cal.getTime());
        _center_12.set(Calendar.SECOND,0);

        Calendar today = Calendar.getInstance();

        // Build the hour list in 10-minute steps, remembering the current value and the first slot not before now
        while(true){
            calendar.set(Calendar.SECOND,0);

            SimpleDateFormat am_pm_format =new SimpleDateFormat("a");

            String hours_display=hr_format.format(calendar.getTime());

            String hours_HH=  hr_format.format((_center_12.getTime())  );

            // Only times on a 10-minute boundary match; for example 08:35 leaves sel at -1.
            if(hours_display.equals(hours_HH)){
                sel=contador;
            }
            if(mayor == false) {
                // sel_aux records the first slot not earlier than the current time of day, because
                // the slots are built on today's date.
                if (!calendar.getTime().before(today.getTime())) {
                    mayor=true;
                    sel_aux = contador;
                }
            }

            Maetabdet dat= new Maetabdet();
            dat.setCodIte(hours_display);
            dat.setDesIte(hours_display);
            list.add(dat);

            calendar.add(Calendar.MINUTE, 10);

            contador++;
            // The last slot added is 23:50, since the next step reaches the following day, which
            // is past 23:59; the list holds 144 entries.
            if(!calendar.getTime().before(end.getTime())){
                break;
            }
        }

        final spnCenterMaetabAdapter adapterDist =new spnCenterMaetabAdapter(context, list);
        SpnHours.setAdapter(adapterDist);
        // Preference order is the exact match, then the first slot not earlier than now, then the
        // last slot (23:50) when the current time is already after it.
        if(sel>-1) {SpnHours.setSelection(sel+0);}else{SpnHours.setSelection(sel_aux > -1 ? sel_aux : list.size() - 1);}

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int segundos = hora.getSeconds();

                int mes = dp.getMonth();
                mes+=1;

                Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();
                String f = "";

                // The date is built without zero padding, for example "5/3/<year> 08:30:00", and
                // month is shifted by one because DatePicker months start at 0.
                f = "" + dp.getDayOfMonth() + "/"+ mes +"/" +dp.getYear() + " " + spnHoras.getCodIte();

                Date ff;
                // Reformatting the parsed Date pads the parts, so the box receives "05/03/<year>
                // 08:30:00".
                ff = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy HH:mm:ss");

                Calendar cal = new GregorianCalendar();
                cal.setTime(ff);
                SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                String fecha = formatoFecha.format(cal.getTimeInMillis());
                eFecha.setText(fecha);

                // Accept hides the picker, while the close button dismisses it.
                _alert_date_time.hide();
            }
        });

        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());

        // Calendar months are also zero-based, so they pass to DatePicker without adjustment.
        dp.updateDate(cal.get(Calendar.YEAR)+0, cal.get(Calendar.MONTH)+0, cal.get(Calendar.DAY_OF_MONTH)+0);
        // The TimePicker is set from the parsed time, but the value written on accept comes from
        // the spinner, not from this picker.
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());
        dialog.setView(alertLayout);
        _alert_date_time = dialog.create();
        _alert_date_time.show();
    }

    /**
     * Date-only picker for a box holding dd/MM/yyyy: it parses the box's text, with the same
     * BOUtil fallback, to set the DatePicker, and on accept writes the chosen day back in that
     * pattern.
     */
    private void frmDateSelectField(final EditText cajita) {
        AlertDialog.Builder _dialog = new AlertDialog.Builder(context);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);

        View alertLayout = LayoutInflater.from(context).inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d;

        String _fecha = new Date().toString();
        // The box's text replaces the string assigned on the previous line, so the current date is
        // never parsed here.
        _fecha = cajita.getText().toString();
        tv_titulo.setText("Seleccionar Fecha : ");

        try{
            d = sdf.parse(_fecha);
        }catch(ParseException ex){
            _fecha = BOUtil.quitarPuntoFecha(_fecha);
            d=BOUtil.getDateFromStr(_fecha, null);
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar _center_12;

        _center_12=new GregorianCalendar();
        _center_12.setTime(cal.getTime());
        _center_12.set(Calendar.SECOND,0);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int segundos = hora.getSeconds();

                int mes = dp.getMonth();
                mes+=1;

                String f = "";

                // No zero padding here either; strTodate followed by the formatter below turns
                // "5/3/<year>" into "05/03/<year>".
                f = dp.getDayOfMonth() + "/"+ mes +"/" +dp.getYear();

                Date ff;
                ff = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");

                Calendar cal = new GregorianCalendar();
                cal.setTime(ff);
                SimpleDateFormat formatoFecha = new SimpleDateFormat("dd/MM/yyyy");
                String fecha = formatoFecha.format(cal.getTimeInMillis());
                cajita.setText(fecha);

                // Unlike frmDateSelect, accept here cancels the dialog instead of hiding it.
                _alert_date_time.cancel();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _alert_date_time.dismiss();
            }
        });

        // Starts the DatePicker on the parsed date; Calendar's zero-based month matches what
        // DatePicker expects.
        dp.updateDate(cal.get(Calendar.YEAR)+0, cal.get(Calendar.MONTH)+0, cal.get(Calendar.DAY_OF_MONTH)+0);

        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }
}
