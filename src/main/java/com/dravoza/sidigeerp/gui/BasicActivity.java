/*
 * Shows calendar records fetched from a REST service as WeekView events, and offers actions on a
 * tapped event through a dialog of buttons. The getData task posts the user's date range and
 * resource code, then parses the JSON reply on the UI thread into events whose ids are their
 * indexes in that array. It hands the events to setEventList, and onMonthChange then serves them
 * month by month. A tap looks up the same index in jsonArray to build the actions dialog, whose
 * buttons go through BtnClickEvent to a detail dialog, a document editor or GenerarEventoActivity.
 * A result for request code 2 with ESTADO "OK" clears the events and clicks the refresh button
 * again.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alamkanak.weekview.WeekViewEvent;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.ParseException;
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
 * Works on state inherited from ConsultaCadActivity (events, mWeekView, jsonArray, fecIni, fecFin,
 * sCodRes, param3, opcTbnCalendar, btnRef), which the methods here read and overwrite.
 */
public  class BasicActivity extends ConsultaCadActivity {

    /**
     * Month last passed to onMonthChange while the event list was empty.
     */
    private int mes          = 0;
    /**
     * The most recently created dialog, either the actions or the detail one, kept so
     * onActivityResult and BtnClickEvent can hide it.
     */
    private AlertDialog alertAcciones;
    /**
     * Builder shared by both dialog methods; each call replaces it with a new one.
     */
    private AlertDialog.Builder dialog;
    /**
     * Set to false before a refresh triggered by a successful child activity, and set back to true
     * at the end of onPostExecute.
     */
    private boolean bChangeWeekView = true;

    /**
     * newMonth is 1-based, which is why filterList compares it against month - 1, since Calendar
     * months are 0-based. With no events loaded it returns an empty list, so the view stays empty
     * until setEventList asks it to redraw.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        if (events.size() == 0){
            Calendar cal = Calendar.getInstance();
            int mes = cal.get(Calendar.MONTH);
            this.mes = newMonth;
            return new ArrayList<WeekViewEvent>();
        }else{
            return filterList(events, newYear, newMonth);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one BtnClickEvent uses to start GenerarEventoActivity. The events
        // are cleared before the refresh click because onPostExecute only fills the list when it
        // is empty.
        if (requestCode == 2 && data != null && data.getStringExtra("ESTADO").equals("OK") ) {
            if ( alertAcciones != null) {
                alertAcciones.hide();
            }
            events.clear();
            mWeekView.notifyDatasetChanged();
            bChangeWeekView = false;
            btnRef.callOnClick();
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
    }

    /**
     * Keeps only events starting in the given year and 1-based month; for example month 3 matches
     * a start whose MONTH field is 2, which is March.
     */
    private List<WeekViewEvent> filterList(List<WeekViewEvent> list, int year, int month){
        List<WeekViewEvent> listToReturn = new ArrayList<>();
        for (WeekViewEvent wve : list) {
            if (wve.getStartTime().get(Calendar.MONTH) == month - 1 && wve.getStartTime().get(Calendar.YEAR) == year) {
                listToReturn.add(wve);
            }
        }

        return listToReturn;
    }

    /**
     * Runs on the UI thread because the WeekView is updated there. Events are appended, not
     * replaced, so a reload must clear events first.
     */
    public void setEventList(Activity activity, final List eventModels) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                events.addAll(eventModels);
                mWeekView.notifyDatasetChanged();
            }
        });
    }

    /**
     * The event id was set to its loop index when the reply was parsed, so it doubles as the
     * position in jsonArray.
     */
    @Override
    public void onEventClick(final WeekViewEvent event, RectF eventRect) {
        mostrarVentanaAcciones(event.getId());
    }
    /**
     * Shows a blocking progress dialog, posts the filter in the background, and turns the reply
     * into WeekView events back on the UI thread.
     */
    private class getData extends AsyncTask<Void, Void, Void> {
        ProgressDialog progress;
        private Context context;
        private String url;
        private String codigo;
        private String clave;
        String res = "";
        JSONArray jsonStr = null;
        /**
         * Path appended to the session's documents REST server address.
         */
        String entrada = "/TableroCAD";
        String interval = "";
        List<WeekViewEvent> eventModels = new ArrayList<>();
        /**
         * Set right after postData returns and before the reply is parsed, so it can be true while
         * jsonStr stays null after a parse error.
         */
        private boolean isOk = false;

        public getData(Context context, String url, String codigo, String clave) {
            this.context = context;
            this.url = url;
            this.codigo = codigo;
            this.clave = clave;
            progress = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            // Made non-cancelable so the user cannot close it before onPostExecute dismisses it.
            super.onPreExecute();
            progress.setMessage("Procesando ...");
            progress.show();
            progress.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Tools.Desencript(clave, 89);
            UsuarioDAO usuDao = null;

            // The date filter is added only when both fecIni and fecFin are non-empty, as
            // "?FiltroC0=" followed by fecIni, "|" and fecFin.
            if ( fecIni.length() > 0 && fecFin.length() > 0 ){
                interval = "?FiltroC0="+fecIni+"|"+fecFin;
            }

            usuDao = UsuarioDAO.getInstance(context);
            SiMaeUsu sesionUsuario = usuDao.getSesionUsuario();
            // The resource filter starts with "?" when no date filter was added and with "&"
            // otherwise; for example, with both dates set and sCodRes "R1" the string ends in
            // "&FiltroB8=R1".
            if (interval.length() == 0 ){
                if ( sCodRes.length() > 0 ){
                    interval = interval + "?FiltroB8="+sCodRes;
                }
            }else{
                if ( sCodRes.length() > 0 ){
                    interval = interval +"&FiltroB8="+sCodRes;
                }
            }

            String DB = Sesion.getInstance(BasicActivity.this).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);
            // Each entry in opcTbnCalendar becomes one extra button in the actions dialog.
            opcTbnCalendar  = maeTab.getMaetabSearch(param3,"MnuCfg","W");

            // Its DesAux, passed through BOUtil.null2blank, is sent as the "documentos" field of
            // the request.
            Maetabdet mCodDocSel = MaetabdetDAO.getInstance(context).getRegCodigo(param3,"CodDocSel","A");
            Maetabdet mDatApk = MaetabdetDAO.getInstance(BasicActivity.this).getRegCodigo(param3,"DatApk","A");

            try {
                SiMaeUsu siMaeUsu      = UsuarioDAO.getInstance(context).getSesionUsuario();
                String s_usuario       = siMaeUsu.getCodUsu();
                String s_contrasenia   = siMaeUsu.getPasUsu();

                // The client authenticates with the code and password of the session user read
                // from the local user table.
                HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                        .codEmp("E1").codGru("G1").username(s_usuario).password(s_contrasenia)
                        .ten("1").build();

                // Request body: the document codes, the resource code and the date range exactly
                // as entered.
                JSONObject jsonPost = new JSONObject();
                jsonPost.put("documentos", BOUtil.null2blank(mCodDocSel.getDesAux()));
                jsonPost.put("CodRes", sCodRes);
                jsonPost.put("desde", fecIni);
                jsonPost.put("hasta", fecFin);

                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest() + entrada;
                sh.postData(REST_url_DOC,jsonPost.toString() );
                // An empty reply leaves jsonStr null, so onPostExecute builds no events. A reply
                // that is not a JSON array throws JSONException, which is caught below with the
                // same result.
                res = sh.getRpta();
                isOk = true;
                if (!res.isEmpty()){
                    jsonStr = new JSONArray(res);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Events are built only when none are loaded and the reply is non-empty, so a
                // reload only works once events has been cleared, as onActivityResult does.
                if ( events.size() == 0  && res.length() > 0 ) {
                    if (isOk && jsonStr != null){
                        // Stored in the shared jsonArray so each event id (the loop index i) can
                        // later find its record in mostrarVentanaAcciones and BtnClickEvent.
                        jsonArray = jsonStr;
                        for ( int i=0; i < jsonArray.length(); i++ ){
                            // getString throws JSONException when a key is missing. That abandons
                            // the whole loop before setEventList, so no event from this reply is
                            // shown.
                            String FecIniPro = jsonArray.getJSONObject(i).getString("FecIniPro");
                            String FecFinPro = jsonArray.getJSONObject(i).getString("FecFinPro");
                            String MemHis = jsonArray.getJSONObject(i).getString("MemHis");
                            String CodDoc  = jsonArray.getJSONObject(i).getString("CodDoc");
                            String NumDoc  = jsonArray.getJSONObject(i).getString("NumDoc");
                            String CodRes  = jsonArray.getJSONObject(i).getString("CodRes");
                            String RazonSocial  = jsonArray.getJSONObject(i).getString("RazonSocial");
                            String DesHis  = jsonArray.getJSONObject(i).getString("DesHis");
                            String Sdg_BakColEve  = jsonArray.getJSONObject(i).getString("Sdg_BakColEve");
                            String Sdg_ForColEve  = jsonArray.getJSONObject(i).getString("Sdg_ForColEve");

                            // 12-hour pattern with an AM/PM marker, parsed in the US locale so the
                            // markers match whatever the device language is.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.US);
                            Date dstr = new Date();
                            Date dtIni = sdf.parse(FecIniPro);
                            dstr = new Date();
                            Date dtFin = sdf.parse(FecFinPro);
                            // Start minus end, so the value is negative for a normal range; the
                            // parts below take absolute values. Example: 09:00:00 AM to 10:30:00
                            // AM gives -5,400,000 ms, which yields hours -1, minutes -30 and
                            // seconds 0, so the end is 10:30.
                            long difference = dtIni.getTime() - dtFin.getTime();

                            // startTime copies the parsed start field by field, with milliseconds
                            // set to zero.
                            Calendar calInicio = Calendar.getInstance();
                            calInicio.setTime(dtIni);
                            Calendar startTime = Calendar.getInstance();
                            startTime.set(Calendar.YEAR, calInicio.get(Calendar.YEAR));
                            startTime.set(Calendar.MONTH, calInicio.get(Calendar.MONTH));
                            startTime.set(Calendar.DAY_OF_MONTH, calInicio.get(Calendar.DAY_OF_MONTH));
                            startTime.set(Calendar.HOUR_OF_DAY, calInicio.get(Calendar.HOUR_OF_DAY));
                            startTime.set(Calendar.MINUTE, calInicio.get(Calendar.MINUTE));
                            startTime.set(Calendar.SECOND, calInicio.get(Calendar.SECOND));
                            startTime.set(Calendar.MILLISECOND, 0);

                            // The % 24 keeps only the part of the span below a day; a span of 26
                            // hours adds 2 hours to the start.
                            long hoursFin = (difference / (60 * 60 * 1000) % 24);
                            long minutesFin = (difference / (60 * 1000) % 60);
                            long secondsFin = (difference / 1000) % 60;

                            Calendar endTime = (Calendar) startTime.clone();
                            endTime.add(Calendar.HOUR, (int) Math.abs(hoursFin));
                            endTime.add(Calendar.MINUTE, (int) Math.abs(minutesFin));
                            endTime.add(Calendar.SECOND, (int) Math.abs(secondsFin));

                            // Minutes are not zero-padded, so 9:05 shows as "9:5".
                            String cadena = startTime.get(Calendar.HOUR_OF_DAY) + ":" + startTime.get(Calendar.MINUTE) + " a " + endTime.get(Calendar.HOUR_OF_DAY) + ":" + endTime.get(Calendar.MINUTE);
                            String EventText = RazonSocial+ "\n" + CodDoc + " - " + NumDoc  + "\n" + cadena +
                                    "\n" + CodRes + " - " + CodRes  + "\n" + MemHis;

                            // Id i is the record's index in jsonArray, which onEventClick relies
                            // on.
                            WeekViewEvent event = new WeekViewEvent(i, EventText, startTime, endTime);
                            try{
                                // Sdg_BakColEve is read as an integer OLE color and converted to
                                // hex. White is skipped, and any failure, such as a non-numeric
                                // value, keeps the library's default color.
                                String sColor = Tools.OleColorToHexColor(Integer.valueOf(Sdg_BakColEve));
                                if (!sColor.equals("#ffffff"))
                                    event.setColor(Color.parseColor(sColor));
                            } catch (Exception e){
                                // invalid color: keep the default one
                            }
                            eventModels.add(event);
                        }

                        // All events from the reply are appended at once after the loop.
                        setEventList(BasicActivity.this, eventModels);

                        Date d = BOUtil.strTodate(fecIni, "dd/MM/yyyy");
                        Calendar c_MesIni = new GregorianCalendar();
                        c_MesIni.setTime(d);

                    }

                    // Jumps the view to today's date, whatever range was fetched.
                    Calendar cal = new GregorianCalendar();
                    mWeekView.goToDate(cal);

                    boolean bChange = bChangeWeekView;
                    bChangeWeekView = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Dismissed outside the try, so JSON or date parse failures still close the progress
            // dialog.
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * position is the event id, that is, the record's index in jsonArray. The title shows
     * "CodDoc-NumDoc" plus " [ TipEveTmp2 ]" when that value is non-empty; if the lookup throws,
     * the title is just "Acciones : ".
     */
    private void mostrarVentanaAcciones(long position){
        String lastEvent="";
        String PerModMar="";
        String sCodDoc ="";
        String sNumDoc = "";
        try {
            JSONObject jsonObject = jsonArray.getJSONObject((int) position);
            String codDoc = BOUtil.null2blank(BOUtil.getJsonKey2String(jsonObject, "CodDoc"));
            String numDoc = BOUtil.null2blank(BOUtil.getJsonKey2String(jsonObject, "NumDoc"));
            sCodDoc = codDoc;
            sNumDoc = numDoc;
            String TipEveTmp2 = BOUtil.null2blank(BOUtil.getJsonKey2String(jsonObject, "TipEveTmp2"));
            PerModMar = BOUtil.null2blank(BOUtil.getJsonKey2String(jsonObject, "PerModMar"));
            if (TipEveTmp2.length() > 0 )
                lastEvent = codDoc + "-" + numDoc + " [ " + TipEveTmp2 + " ]"   ;
            else
                lastEvent = codDoc + "-" + numDoc  ;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Acciones : " + lastEvent);
        dialog.setCancelable(true);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#fafafa"));

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams param2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(param2);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(120, 60, 120, 40);

        // Button view ids run from 0 in the order the buttons are added. With Modificar shown, the
        // four default buttons take ids 0 to 3 and the first configured button gets 4.
        int buttonCount        = 0;

        buttonCount = addDefaultButtons(position, buttonCount,"Duplicar","__ASIGNACION__", linearLayout);
        buttonCount = addDefaultButtons(position, buttonCount,"Detalle","__DETALLE__", linearLayout);
        // Modificar is offered only when the record's PerModMar is exactly "1".
        if ( PerModMar.equals("1"))
            buttonCount = addDefaultButtons(position, buttonCount,"Modificar","__MODIFICAR__", linearLayout);
        buttonCount = addDefaultButtons(position, buttonCount,"Editar " + sCodDoc + " - " + sNumDoc,"__EDITAR_DOC__", linearLayout);

        for (final Maetabdet det : opcTbnCalendar) {
            Button val = new Button(this);
            val.setId(buttonCount);
            val.setText(det.getDesIte());
            val.setTextColor(Color.WHITE);
            val.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            val.setPadding(25, 0, 25, 0);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params2.setMargins(0, 30, 0, 0);
            val.setLayoutParams(params2);
            // The index is captured for the lambda; BtnClickEvent decides what to do from the
            // entry's DesAux1.
            int id = (int) position;
            val.setOnClickListener(v -> { BtnClickEvent( id, det); } );

            linearLayout.addView(val);
            buttonCount++;
        }

        scrollView.addView(linearLayout);
        dialog.setView(scrollView);

        dialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Stored so onActivityResult and BtnClickEvent can hide it later.
        alertAcciones = dialog.create();
        alertAcciones.show();

        // The window is sized after show(): 90% of screen width and 0.70 × 0.9 = 63% of screen
        // height.
        int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.90);
        int height = (int)(getResources().getDisplayMetrics().heightPixels * 0.70);
        alertAcciones.getWindow().setLayout(width,(int) (height * 0.9));
        alertAcciones.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);

    }

    /**
     * Builds an in-memory Maetabdet whose CodIte and DesAux1 both hold a marker such as
     * "__DETALLE__". BtnClickEvent then handles it like a configured entry but can recognise it.
     * Returns buttonCount + 1 as the next view id.
     */
    private int addDefaultButtons(long position, int buttonCount,String sDesIte,String sCodIte, LinearLayout linearLayout) {
        Maetabdet det = new Maetabdet();
        det.setCodIte(sCodIte);
        det.setDesAux1(sCodIte);
        det.setDesIte(sDesIte);
        Button val = new Button(this);
        val.setId(buttonCount);
        val.setText(det.getDesIte());
        val.setTextColor(Color.WHITE);
        val.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        val.setPadding(25, 0, 25, 0);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, 30, 0, 0);
        val.setLayoutParams(params2);
        int id = (int) position;
        val.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BtnClickEvent( id, det);
            }
            } );

        linearLayout.addView(val);
        buttonCount++;
        return buttonCount;
    }

    /**
     * Routes a button tap by det.getDesAux1(): "__EDITAR_DOC__" opens PedidosActivityDir,
     * "__DETALLE__" shows the detail dialog, and anything else starts GenerarEventoActivity for
     * result 2. The static fields below are reset and filled before the branch, so they change on
     * every tap, even on the detail and edit paths.
     */
    private void BtnClickEvent(int id, Maetabdet det) {
        Intent intent = new Intent(this, GenerarEventoActivity.class);
        intent.putExtra("CALLBACK","S");
        IntentHelper.staticListOfSelectedItems  = new ArrayList<>();
        IntentHelper.staticListOfCampos         = new ArrayList<>();

        // For a default button this is its marker code; for a configured entry it is that entry's
        // DesAux1.
        GenerarEventoActivityOffline.sTipEve    = det.getDesAux1();

        TabDocListActivity.selectedButton       = det.getDesIte();
        TabDocListActivity.selectedForm         = "APKFRM06";
        BOUtil.json_temporal                    = new HashMap<>();
        BOUtil.json_temporal.put("isCAD", "S");

        try {

            JSONObject jObject = jsonArray.getJSONObject(id);
            String codDoc = BOUtil.getJsonKey2String(jObject, "CodDoc");
            String numDoc = BOUtil.getJsonKey2String(jObject, "NumDoc");
            String NumIte = BOUtil.getJsonKey2String(jObject, "NumIte");
            String FecHis = BOUtil.getJsonKey2String(jObject, "FecHis");
            String FecIniPro = BOUtil.getJsonKey2String(jObject, "FecIniPro");
            String FecFinPro = BOUtil.getJsonKey2String(jObject, "FecFinPro");
            String MemHis = BOUtil.getJsonKey2String(jObject, "MemHis");
            String sCodRes = BOUtil.getJsonKey2String(jObject, "CodRes");
            String sRazonSocial = BOUtil.getJsonKey2String(jObject, "RazonSocial");
            String CodAne = BOUtil.getJsonKey2String(jObject, "CodAne");
            String DesHis = BOUtil.getJsonKey2String(jObject, "DesHis");
            String PerModMar = BOUtil.getJsonKey2String(jObject, "PerModMar");

            // The bundle carries the tapped record, with RazonSocial stored under both RazonSocial
            // and NomAne. Action defaults to "GenEve" and is overwritten below for Duplicar
            // ("Asignation") and Modificar ("Edition").
            Bundle b = new Bundle();
            b.putString("FecHis", FecHis);
            b.putString("FecIniPro", FecIniPro);
            b.putString("FecFinPro", FecFinPro);
            b.putString("MemHis", MemHis);
            b.putString("CodAne", CodAne);
            b.putString("CodDoc", codDoc);
            b.putString("NumDoc", numDoc);
            b.putString("NumIte", NumIte);
            b.putString("CodRes", sCodRes);
            b.putString("RazonSocial", sRazonSocial);
            b.putString("NomAne", sRazonSocial);
            b.putString("DesHis", DesHis);
            b.putString("Action", "GenEve");
            BOUtil.json_temporal.put("CodAne",CodAne);
            BOUtil.json_temporal.put("NomAne",sRazonSocial);
            b.putString("maetabdet", param3);

            if ( det.getDesAux1().equals("__ASIGNACION__")){
                b.putString("Action", "Asignation");
            }

            if ( det.getDesAux1().equals("__EDITAR_DOC__")){
                // Needs the global config entry "EDITAR_DOCUMENTO". Its Param1 is passed as PARAM,
                // and the document key is passed in VALUE as "CodDoc;NumDoc".
                Maetabdet mEdicion = MaetabdetDAO.getInstance(this).getCfgGlobal("EDITAR_DOCUMENTO");
                if (mEdicion != null  ) {
                    Intent iTransApkDir     = new Intent(this, PedidosActivityDir.class);
                    iTransApkDir.putExtra("OPCION_PARAM1", codDoc);
                    iTransApkDir.putExtra("OPCION_PARAM2", "");
                    iTransApkDir.putExtra("OPCION_PARAM3", "");
                    iTransApkDir.putExtra("CODANE_TASK", "");
                    iTransApkDir.putExtra("TITU_TRANSACCION", "");
                    iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                    iTransApkDir.putExtra("MODE", "EDIT");
                    iTransApkDir.putExtra("VALUE", codDoc+";"+numDoc);
                    iTransApkDir.putExtra("PARAM", mEdicion.getParam1());
                    startActivity(iTransApkDir);
                }else{
                    BOUtil.alertView(this,"Verificar","No se encontro configuración de edicion.");
                }

            }else{
                if (det.getDesAux1().equals("__DETALLE__")){
                    mostrarVentanaDetalle(jsonArray.getJSONObject(id));
                }else{

                    // The dialog is hidden on this path whether or not the activity then starts,
                    // including when the toast refuses the change.
                    if ( alertAcciones != null) {
                        alertAcciones.hide();
                    }

                    Boolean bVal = true;
                    // Modification is refused only when PerModMar is exactly "0"; any other value,
                    // including blank, lets it through.
                    if ( det.getDesAux1().equals("__MODIFICAR__")){
                        b.putString("Action", "Edition");
                        if (PerModMar.equals("0"))
                            bVal = false;
                    }


                    if ( bVal ) {
                        intent.putExtras(b);
                        // Request code 2 matches the check in onActivityResult, which reloads the
                        // events when ESTADO is "OK".
                        startActivityForResult(intent, 2);
                    }else{
                        Toast.makeText(this, "No se permite modificar.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The EditTexts are disabled with their text forced to black, so values stay readable but
     * cannot be edited. getString throws on the first missing key, leaving that field and all
     * later ones empty. Assigning alertAcciones here replaces the actions dialog reference, so
     * later hide() calls in this class reach this dialog instead.
     */
    private void mostrarVentanaDetalle(JSONObject objCAD){

        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Detalle : " );
        dialog.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.layout_detalle_cad, null);

        EditText codDoc = (EditText) alertLayout.findViewById(R.id.codDoc);
        EditText numDoc = (EditText) alertLayout.findViewById(R.id.numDoc);
        EditText codAne = (EditText) alertLayout.findViewById(R.id.codAne);
        EditText nomAne = (EditText) alertLayout.findViewById(R.id.nomAne);
        EditText fecIniPro = (EditText) alertLayout.findViewById(R.id.fecIniPro);
        EditText fecFinPro = (EditText) alertLayout.findViewById(R.id.fecFinPro);
        EditText desHis = (EditText) alertLayout.findViewById(R.id.desHis);
        EditText memHis = (EditText) alertLayout.findViewById(R.id.memHis);

        codDoc.setEnabled(false);
        codDoc.setTextColor(Color.BLACK);
        numDoc.setEnabled(false);
        numDoc.setTextColor(Color.BLACK);
        codAne.setEnabled(false);
        codAne.setTextColor(Color.BLACK);
        nomAne.setEnabled(false);
        nomAne.setTextColor(Color.BLACK);
        fecIniPro.setEnabled(false);
        fecIniPro.setTextColor(Color.BLACK);
        fecFinPro.setEnabled(false);
        fecFinPro.setTextColor(Color.BLACK);
        desHis.setEnabled(false);
        desHis.setTextColor(Color.BLACK);
        memHis.setEnabled(false);
        memHis.setTextColor(Color.BLACK);

        try {
            codDoc.setText(objCAD.getString("CodDoc"));
            numDoc.setText(objCAD.getString("NumDoc"));
            codAne.setText(objCAD.getString("CodAne"));
            nomAne.setText(objCAD.getString("RazonSocial"));
            fecIniPro.setText(objCAD.getString("FecIniPro"));
            fecFinPro.setText(objCAD.getString("FecFinPro"));
            desHis.setText(objCAD.getString("DesHis"));
            memHis.setText(objCAD.getString("MemHis"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dialog.setView(alertLayout);
        dialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertAcciones = dialog.create();
        alertAcciones.show();
        // Width is 90% of the screen and height 0.99 × 0.9, about 89%, applied after show().
        int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.9);
        int height = (int)(getResources().getDisplayMetrics().heightPixels * 0.99);
        alertAcciones.getWindow().setLayout(width,(int) (height * 0.9));
        alertAcciones.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);
    }

}
