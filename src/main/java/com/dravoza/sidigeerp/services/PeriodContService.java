/*
 * Shows a full-screen dialog for creating or editing an accounting period, and posts the entered
 * values to the server as JSON. The caller builds the service with the edit flag and then calls
 * showNewForm or showEditForm. Both run showForm first, which inflates the layout and binds every
 * view field, so the title and the record values can only be filled in after it. Saving builds the
 * request body from the widgets and from the flags that setForm remembered.
 * Guardar_PeriodCont_REST then sends the body off the UI thread and hands the parsed reply to the
 * CallBack. Two helper dialogs let the user pick a date, or a date plus a ten-minute time slot,
 * and write the result into a given EditText.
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
import com.dravoza.sidigeerp.bean.PeriodCont;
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

public class PeriodContService {
    private Context context;
    private AlertDialog.Builder dialog;
    private AlertDialog alertDialog;
    public TabLayout tabLayout;
    private RelativeLayout rl_General;
    private RelativeLayout rl_Log;
    private CallBack callBack;

    private EditText edtCodUsu;
    private EditText edtFecSis;
    private EditText edtNomPc;
    /**
     * Holds whichever date dialog was created last. The Accept and Close listeners read this field
     * at click time, so they act on the most recently created dialog.
     */
    private AlertDialog _alert_date_time;

    private Button btn_guardar;
    private Button btn_cancelar;
    private TextView tv_titulo;

    private EditText edtAnoPer;
    private EditText edtMesPer;
    private EditText edtFecIni;
    private EditText edtFecFin;
    private EditText edtDesPer;
    private CheckBox cbFlkCrrCon;
    private CheckBox cbFlkCrr;

    /**
     * Flag values as loaded by setForm, sent next to the current checkbox states. For a new record
     * both stay false, because setForm is never called.
     */
    private boolean bFlkCrrCon;
    private boolean bFlkCrrGes;

    private LinearLayout li_FecIni;
    private LinearLayout li_FecFin;
    private Button btnFecIni;
    private Button btnFecFin;

    private PeriodCont periodoObj;
    /**
     * Fixed at construction. It decides which inputs are locked, whether the Auditoria tab exists,
     * and the bEdit value sent on save.
     */
    private boolean bEditar;

    public PeriodContService(Context context, boolean bEditar){
        this.context= context;
        this.bEditar = bEditar;
    }

    public void showNewForm(String titulo,CallBack callBack){
        showForm(null,callBack);
        // tv_titulo is only bound inside showForm, so the title must be set after that call.
        tv_titulo.setText(titulo);
    }

    public void  showEditForm(PeriodCont periodoObj,String titulo,CallBack callBack){
        showForm(periodoObj,callBack);
        tv_titulo.setText(titulo);
        // setForm runs last so the stored record overwrites the default dates that showForm put in
        // edtFecIni and edtFecFin.
        setForm(periodoObj);
    }

    /**
     * Stores the record and callback, inflates the form into a fresh dialog, binds all widgets and
     * applies the lock and visibility rules for the current mode. It then wires the listeners,
     * opens the General tab and shows the dialog. Every other method that touches view fields
     * depends on this having run first.
     */
    private void showForm( PeriodCont periodoObj, CallBack callBack) {
        this.periodoObj = periodoObj;
        this.callBack = callBack;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        builder.setTitle(null);
        builder.setMessage(null);
        // The dialog ignores back presses and outside touches, so the Cancelar button is the only
        // way to close it.
        builder.setCancelable(false);

        alertDialog = builder.create();
        // Inflating with frameView as root attaches the layout as its child, so every findViewById
        // below searches inside the dialog.
        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_form_periodcont, frameView);

        tabLayout       = (TabLayout) dialoglayout.findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        rl_General      = (RelativeLayout) dialoglayout.findViewById(R.id.rl_General);
        rl_Log          = (RelativeLayout) dialoglayout.findViewById(R.id.rl_Log);
        edtCodUsu       = (EditText) dialoglayout.findViewById(R.id.edtCodUsu);
        edtFecSis       = (EditText) dialoglayout.findViewById(R.id.edtFecSis);
        edtNomPc       = (EditText) dialoglayout.findViewById(R.id.edtNomPc);

        //BuildTabs
        BuildTabs();

        btn_guardar = (Button) dialoglayout.findViewById(R.id.BtnGuardar);
        btn_cancelar = (Button) dialoglayout.findViewById(R.id.BtnCancelar);
        tv_titulo= (TextView) dialoglayout.findViewById(R.id.title);

        edtAnoPer = (EditText) dialoglayout.findViewById(R.id.edtAnoPer);
        edtMesPer = (EditText) dialoglayout.findViewById(R.id.edtMesPer);
        edtFecIni = (EditText) dialoglayout.findViewById(R.id.edtFecIni);
        edtFecFin = (EditText) dialoglayout.findViewById(R.id.edtFecFin);
        edtDesPer = (EditText) dialoglayout.findViewById(R.id.edtDesPer);
        cbFlkCrrCon = (CheckBox) dialoglayout.findViewById(R.id.cbFlkCrrCon);
        cbFlkCrr = (CheckBox) dialoglayout.findViewById(R.id.cbFlkCrr);
        btnFecIni = (Button) dialoglayout.findViewById(R.id.btnFecIni);
        btnFecFin = (Button) dialoglayout.findViewById(R.id.btnFecFin);

        li_FecIni = (LinearLayout) dialoglayout.findViewById(R.id.li_FecIni);
        li_FecFin = (LinearLayout) dialoglayout.findViewById(R.id.li_FecFin);

        // The audit fields (user, system date, PC name) are read-only in both modes.
        bloquear_Caja(edtCodUsu);
        bloquear_Caja(edtFecSis);
        bloquear_Caja(edtNomPc);

        // When editing, year, month and both dates are locked. For a new record the two date rows
        // are hidden instead, while year and month stay editable.
        if (bEditar){
            bloquear_Caja(edtAnoPer);
            bloquear_Caja(edtMesPer);
            bloquear_Caja(edtFecIni);
            bloquear_Caja(edtFecFin);
        }else{
            li_FecIni.setVisibility(View.GONE);
            li_FecFin.setVisibility(View.GONE);
        }

        // Both date fields default to today as dd/MM/yyyy. In new mode their rows are hidden, so
        // these defaults are the dates guardarPeriodo sends.
        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        edtFecIni.setText(""+f.format(calendar.getTime()));
        edtFecFin.setText(""+f.format(calendar.getTime()));

        //setListeners
        setListeners();

        //showPaneles
        showTab(0);

        // The window is resized only after show(), to the full display width and height.
        alertDialog.show();
        int xwidth =  context.getResources().getDisplayMetrics().widthPixels *1 ;
        int xheight = context.getResources().getDisplayMetrics().heightPixels *1;
        alertDialog.getWindow().setLayout(xwidth,xheight);
    }

    /**
     * Copies the record into the widgets, turning null text values into blanks. It also keeps the
     * loaded flag states so the save request can carry both the original and the edited values.
     */
    private void  setForm(PeriodCont periodoObj){
        edtAnoPer.setText(BOUtil.null2blank(periodoObj.getAnoPer()));
        edtMesPer.setText(BOUtil.null2blank(periodoObj.getMesPer()));
        edtFecIni.setText(BOUtil.null2blank(periodoObj.getFecIni()));
        edtFecFin.setText(BOUtil.null2blank(periodoObj.getFecFin()));
        edtDesPer.setText(BOUtil.null2blank(periodoObj.getDesPer()));
        cbFlkCrrCon.setChecked(periodoObj.isFlkCrrCon());
        cbFlkCrr.setChecked(periodoObj.isFlkCrr());
        bFlkCrrCon=periodoObj.isFlkCrrCon();
        bFlkCrrGes=periodoObj.isFlkCrr();

        edtCodUsu.setText(BOUtil.null2blank(periodoObj.getUsuMod()));
        edtFecSis.setText(BOUtil.null2blank(periodoObj.getFecMod()));
        edtNomPc.setText(BOUtil.null2blank(periodoObj.getNomPc()));
    }

    private void setListeners() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Only a non-null tab is passed on; its position selects the panel in showTab.
                if (tab != null) {
                    PeriodContService.this.showTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Cancel closes the dialog without saving and without calling the callback.
        btn_cancelar.setOnClickListener(view -> alertDialog.cancel());
        btn_guardar.setOnClickListener(view -> {
            guardarPeriodo();
        });
    }

    /**
     * Builds the request body and starts the upload task. Year, month, description and dates are
     * read as text with nulls turned into blanks, so the server receives strings even for numeric
     * fields.
     */
    private void guardarPeriodo() {
        try {
            JSONObject bodyJS= new JSONObject();
            bodyJS.put("FlkCrrCon",bFlkCrrCon);
            bodyJS.put("FlkCrrGes",bFlkCrrGes);
            bodyJS.put("ChkFlkCrrCon",cbFlkCrrCon.isChecked());
            bodyJS.put("ChkFlkCrr",cbFlkCrr.isChecked());
            bodyJS.put("anio",BOUtil.null2blank(edtAnoPer));
            bodyJS.put("mes",BOUtil.null2blank(edtMesPer));
            bodyJS.put("DesPer",BOUtil.null2blank(edtDesPer));
            bodyJS.put("FecIni",BOUtil.null2blank(edtFecIni));
            bodyJS.put("FecFin",BOUtil.null2blank(edtFecFin));
            bodyJS.put("bEdit",bEditar);
            new Guardar_PeriodCont_REST(context,callBack,bodyJS.toString()).execute();
        }catch (JSONException ex){
            // On a JSONException the task is never created, so nothing is sent and the callback is
            // not called.
            ex.printStackTrace();
        }
    }

    private void bloquear_Caja(EditText caja) {
        // TYPE_NULL stops the soft keyboard from opening, and clearing focusability stops the text
        // from being edited by touch.
        caja.setInputType(InputType.TYPE_NULL);
        caja.setFocusableInTouchMode(false);
        caja.setFocusable(false);
    }

    /*************************************************TABS************************************************/
    protected void BuildTabs(){
        // Clearing first keeps tabs from piling up if this runs again. Position 0 is always
        // General, and position 1 exists only in edit mode.
        this.tabLayout.removeAllTabs();
        this.tabLayout.addTab(this.tabLayout.newTab().setText("General"));
        if (bEditar){
            this.tabLayout.addTab(this.tabLayout.newTab().setText("Auditoria"));
        }
    }

    protected void showTab(int tab) {
        // Positions other than 0 and 1 leave the panels as they are.
        switch (tab){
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
     * Opens a date picker together with a spinner of ten-minute slots. The current text of eFecha
     * is parsed to preset both. On Accept, the chosen day and slot are written back as dd/MM/yyyy
     * hh:mm:ss a.
     */
    public void frmDateSelect(EditText eFecha){
        final String fecha = BOUtil.null2blank(eFecha);
        dialog = new AlertDialog.Builder(context);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        LayoutInflater inflater1 = ((Activity) context).getLayoutInflater();
        View alertLayout = inflater1.inflate(R.layout.layout_select_date, null);
        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Spinner SpnHours = (Spinner) alertLayout.findViewById(R.id.SpnHours);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        final TimePicker stp = (TimePicker) alertLayout.findViewById(R.id.simpleTimePicker);

        Calendar calendar=Calendar.getInstance();
        // The slot list runs from 05:00 today up to, but not including, 23:59.
        calendar.set(Calendar.HOUR_OF_DAY,5);
        calendar.set(Calendar.MINUTE,0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY,23);
        end.set(Calendar.MINUTE,59);

        Maetabdet m= new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        ArrayList<Maetabdet> dat_hours = new  ArrayList<Maetabdet>();

        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat fm= new SimpleDateFormat("HH");
        String sHora;
        int contador=0;
        int sel=-1;
        int sel_aux=-1;

        boolean fechaMayor=false;

        // The text is parsed first as day/month/year with a 12-hour time and English AM/PM. If
        // that fails, BOUtil's fallback parser is used on the text after BOUtil.quitarPuntoFecha.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);

        Date d;

        try{
            d  = sdf.parse(fecha);

        }catch(ParseException e){
            d= BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND,0);

        Calendar fechaActual=Calendar.getInstance();

        // Incremento
        do {
            // Each pass adds one slot and then moves on ten minutes. Starting at 05:00, the last
            // slot added is 11:50:00 PM; the next step reaches midnight, which is not before
            // 23:59, so the list holds 114 slots.
            calendar.set(Calendar.SECOND,0);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("a");
            String fecHis = dateFormat.format(calendar.getTime());

            sHora=dateFormat.format(hora.getTime());
            // The field's time, with seconds cleared, is compared as formatted text. For example,
            // 02:30:00 PM matches the slot at index 57, since 14:30 is 57 ten-minute steps after
            // 05:00.
            if(fecHis.equals(sHora)){
                sel=contador;
            }
            // Also records the first slot that is not earlier than now, used as the fallback
            // selection.
            if(!fechaMayor){
                if(!calendar.getTime().before(fechaActual.getTime())){
                    fechaMayor=true;
                    sel_aux=contador;
                }
            }

            Maetabdet m1= new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            dat_hours.add(m1);
            calendar.add(Calendar.MINUTE, 10);
            contador++;

        } while (calendar.getTime().before(end.getTime()));

        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(context, dat_hours);
        SpnHours.setAdapter(adapterDist);

        // A slot matching the field's time wins; otherwise the first slot at or after the current
        // time is selected.
        if(sel>-1){
            SpnHours.setSelection(0+sel);
        }else {
            SpnHours.setSelection(0+sel_aux);
        }
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int currentSecond = hora.getSeconds();
                // DatePicker months are zero-based, so 1 is added. For example, a picker month of
                // 2 becomes "3" in the built string.
                int mes=dp.getMonth();
                mes+=1;

                Maetabdet spnHoras=(Maetabdet) SpnHours.getSelectedItem();
                String f= dp.getDayOfMonth() +"/"+ mes +"/"+ dp.getYear()+ " "+ spnHoras.getCodIte();
                // The built text, such as "5/3/2024 02:30:00 PM", goes through
                // BOUtil.devolverPuntoFecha, is parsed with the 12-hour pattern, and is
                // reformatted with zero-padded day and month.
                Date d  = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy hh:mm:ss a");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha= new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal.getTimeInMillis());
                eFecha.setText(fecha);
                // The dialog is hidden rather than dismissed, and stays referenced in
                // _alert_date_time.
                _alert_date_time.hide();
            }
        });
        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());
        // The picker opens on the parsed day, and the time picker on its hour and minute.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());
        dialog.setView(alertLayout);

        _alert_date_time = dialog.create();
        _alert_date_time.show();
    }

    /**
     * Date-only version of the picker. It reads cajita as dd/MM/yyyy, falling back to BOUtil's
     * parser, and on Accept writes the chosen day back in the same format.
     */
    private void frmDateSelectField(final EditText cajita) {
        AlertDialog.Builder _dialog = new AlertDialog.Builder(context);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertLayout = inflater.inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        final TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        final Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar=Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,5);
        calendar.set(Calendar.MINUTE,0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY,23);
        end.set(Calendar.MINUTE,59);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d;

        Date hoy= new Date();
        String _fecha =cajita.getText().toString();

        tv_titulo.setText("Seleccionar Fecha : ");

        try{
            d  = sdf.parse(_fecha);
        }catch(ParseException e){
            d= BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND,0);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int currentSecond = hora.getSeconds();
                int mes=dp.getMonth();
                mes+=1;
                // For example, day 5, picker month 2 and year 2024 give "5/3/2024". This is parsed
                // and reformatted as 05/03/2024.
                String f= dp.getDayOfMonth() +"/"+ mes +"/"+ dp.getYear();
                Date d  = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha= new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                cajita.setText(fecha);
                // Cancel closes the dialog whose reference was stored last in _alert_date_time,
                // which is normally this one.
                _alert_date_time.cancel();
            }
        });
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _alert_date_time.dismiss();
            }
        });

        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        _dialog.setView(alertLayout);

        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }

    /**
     * Posts the period JSON to the server in the background and delivers the reply to the callback
     * on the UI thread. A progress dialog is shown for the whole call.
     */
    private class Guardar_PeriodCont_REST extends AsyncTask<Void,Void,Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonSend;
        private String jsonStr;
        private JSONObject jsonRpta;
        /**
         * The callback passed to the constructor; inside the task it is used instead of the outer
         * service's field.
         */
        private CallBack callBack;
        boolean isjson;

        public Guardar_PeriodCont_REST(Context context, CallBack callBack,String jsonSend){
            mContext=context;
            this.callBack=callBack;
            this.jsonSend=jsonSend;
            this.dialog =new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Credentials come from the session user stored in the local database. The password is
            // passed through Tools.Desencript before use.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user= siMaeUsu.getCodUsu();
            String pwd=siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user, Tools.Desencript(pwd,89),"0","G1","E1" );
            // The save endpoint is derived from the session URL by replacing "marcar" with
            // "periodo/guardarperiodo".
            String url= Sesion.getInstance(mContext).getPlReloj().replace("marcar","periodo/guardarperiodo");
            isjson = sh.procesarpackinglist(url, jsonSend, "");
            jsonStr = sh.getRpta();

            try {
                // If the reply is not valid JSON, jsonRpta stays null and that null is still
                // handed to rptaService.getInstance.
                jsonRpta=new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog closes before the callback runs, so the callback may open its
            // own UI.
            dialog.cancel();
            callBack.send(rptaService.getInstance(jsonRpta));
        }
    }
}
