/*
 * Loads a resource's records for a date range from /TableroCAD and turns each into a
 * WeekViewEvent. onCreate fills the range with the current month and the resource with the user's
 * CodRes, then clicks Refresh once, which starts the first load. The task clears and refills the
 * shared events and jsonArray on the UI thread. It then tells the WeekView to redraw, which asks
 * the subclass's onMonthChange again. An event's id is its position in jsonArray, so a subclass
 * can get back the full record of a tapped event.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Week calendar of the events of a resource (CAD board, /TableroCAD). The subclass gives what the
 * calendar shows for a month (onMonthChange) and what a tap on an event does; this base keeps the
 * date range, the resource filter and the loaded records (jsonArray, whose index is the event id).
 */
public abstract class ConsultaCadActivity extends BaseActivity
        implements MonthLoader.MonthChangeListener, WeekView.EventClickListener, WeekView.EventLongPressListener {

    protected WeekView mWeekView;
    protected Button btnRef;
    /**
     * Every loaded event, for all months; the subclass picks from it in onMonthChange.
     */
    protected List<WeekViewEvent> events = new ArrayList<>();
    /**
     * The last reply; event id i refers to jsonArray.getJSONObject(i).
     */
    protected JSONArray jsonArray = new JSONArray();
    /**
     * The MnuCfg entries of the param3 table, reloaded on each refresh, for the subclass to use.
     */
    protected List<Maetabdet> opcTbnCalendar = new ArrayList<>();
    protected String fecIni = "";
    protected String fecFin = "";
    protected String sCodRes = "";
    /**
     * Maetab table code from OPCION_PARAM3; CodDocSel and MnuCfg are read from it.
     */
    protected String param3 = "";

    private EditText etFecIni, etFecFin, etCodRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consulta_cad);
        showButtonBar();
        setTitle(BOUtil.null2blank(getIntent().getStringExtra("DESOPC")));
        param3 = BOUtil.null2blank(getIntent().getStringExtra("OPCION_PARAM3"));

        // The range starts as the current month; the resource is the session user's.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        fecIni = sdf.format(cal.getTime());
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
        fecFin = sdf.format(cal.getTime());
        // Without a session user the resource starts blank and the request is sent with an empty
        // CodRes.
        if (usuario != null) {
            sCodRes = BOUtil.null2blank(usuario.getCodRes());
        }

        etFecIni = (EditText) findViewById(R.id.etFecIni);
        etFecFin = (EditText) findViewById(R.id.etFecFin);
        etCodRes = (EditText) findViewById(R.id.etCodRes);
        etFecIni.setText(fecIni);
        etFecFin.setText(fecFin);
        etCodRes.setText(sCodRes);

        mWeekView = (WeekView) findViewById(R.id.weekView);
        mWeekView.setMonthChangeListener(this);
        mWeekView.setOnEventClickListener(this);
        mWeekView.setEventLongPressListener(this);

        btnRef = (Button) findViewById(R.id.btnRef);
        btnRef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each refresh takes the fields as typed, trimmed; they are posted without any
                // check of the date format.
                fecIni = etFecIni.getText().toString().trim();
                fecFin = etFecFin.getText().toString().trim();
                sCodRes = etCodRes.getText().toString().trim();
                new CargarEventos().execute();
            }
        });
        // Runs the same path as a manual refresh, so the first load uses the defaults just put in
        // the fields.
        btnRef.callOnClick();
    }

    /** Posts the range and resource to /TableroCAD and shows the records as week events. */
    private class CargarEventos extends AsyncTask<Void, Void, JSONArray> {
        private final ProgressDialog progress = new ProgressDialog(ConsultaCadActivity.this);

        @Override
        protected void onPreExecute() {
            progress.setMessage("Procesando ...");
            // Not cancelable, so the screen stays blocked until the task ends.
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected JSONArray doInBackground(Void... voids) {
            try {
                opcTbnCalendar = MaetabdetDAO.getInstance(ConsultaCadActivity.this).getMaetabSearch(param3, "MnuCfg", "W");
                Maetabdet mCodDocSel = MaetabdetDAO.getInstance(ConsultaCadActivity.this).getRegCodigo(param3, "CodDocSel", "A");
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(ConsultaCadActivity.this).getSesionUsuario();
                HttpClient sh = new HttpClient.HttpClientBuilder(ConsultaCadActivity.this, siMaeUsu)
                        .codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu())
                        .ten("1").build();
                JSONObject jsonPost = new JSONObject();
                // The DesAux of the CodDocSel entry is posted as the document list, or an empty
                // string when the entry is missing.
                jsonPost.put("documentos", mCodDocSel == null ? "" : BOUtil.null2blank(mCodDocSel.getDesAux()));
                jsonPost.put("CodRes", sCodRes);
                jsonPost.put("desde", fecIni);
                jsonPost.put("hasta", fecFin);
                sh.postData(Sesion.getInstance(ConsultaCadActivity.this).getServerDocumentosRest() + "/TableroCAD", jsonPost.toString());
                String res = BOUtil.null2blank(sh.getRpta());
                // An empty reply counts as no records, not as a failure.
                return res.isEmpty() ? new JSONArray() : new JSONArray(res);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, including a reply that is not a JSON array, returns null;
                // onPostExecute then shows an alert and keeps the events already loaded.
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray array) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (array == null) {
                BOUtil.alertView(ConsultaCadActivity.this, "Error", "No se pudo leer la agenda.");
                return;
            }
            // jsonArray is replaced in the same step as events, so ids keep matching positions in
            // the new array.
            jsonArray = array;
            events.clear();
            // Start and end times are read as 12-hour times with an AM/PM marker, which Locale.US
            // keeps readable on any device language.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject o = array.getJSONObject(i);
                    Calendar ini = Calendar.getInstance();
                    ini.setTime(sdf.parse(o.getString("FecIniPro")));
                    Calendar fin = Calendar.getInstance();
                    fin.setTime(sdf.parse(o.getString("FecFinPro")));
                    String texto = o.optString("RazonSocial") + "\n" + o.optString("CodDoc") + " - " + o.optString("NumDoc")
                            + "\n" + o.optString("MemHis");
                    // The id is the record's index even when earlier records were skipped, so a
                    // skipped record leaves a gap in ids but never shifts them.
                    events.add(new WeekViewEvent(i, texto, ini, fin));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mWeekView.notifyDatasetChanged();
            if (events.size() > 0) {
                // A clone is passed so the event's own start time is left as it was.
                mWeekView.goToDate((Calendar) events.get(0).getStartTime().clone());   // goToDate zeroes the time of the day it gets
            }
        }
    }

    @Override
    public abstract List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);

    @Override
    public abstract void onEventLongPress(WeekViewEvent event, RectF eventRect);
}
